// Stand-in for the push SDK's protobuf message ImType16Body (IM command body of type 16): its fields are not
// used by the app's files, so it carries none.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.h;

public final class ImType16Body extends h {
}
