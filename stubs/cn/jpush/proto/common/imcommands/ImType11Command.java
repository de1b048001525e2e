// Stand-in for the push SDK's IM command of type 11 (read from JSON by ImCommandBase.fromJson): its JSON fields
// are not known here, so it sends an empty ImType11Body.
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ImType11Body;

public class ImType11Command extends ImCommandBase {
    @Override
    final ImCommand toImCommand(long timestamp, String tag) {
        return new ImCommand(11, 1, timestamp, tag, new ImType11Body());
    }
}
