// Stand-in for the push SDK's protobuf message ImType2Body (IM command body of type 2): its fields are not
// used by the app's files, so it carries none.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.h;

public final class ImType2Body extends h {
}
