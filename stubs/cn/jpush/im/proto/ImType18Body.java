// Stand-in for the push SDK's protobuf message ImType18Body (IM command body of type 18): its fields are not
// used by the app's files, so it carries none.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.h;

public final class ImType18Body extends h {
}
