// Stand-in for the push SDK's IM command of type 4 (read from JSON by ImCommandBase.fromJson): its JSON fields
// are not known here, so it sends an empty ImType4Body.
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ImType4Body;

public class ImType4Command extends ImCommandBase {
    @Override
    final ImCommand toImCommand(long timestamp, String tag) {
        return new ImCommand(4, 1, timestamp, tag, new ImType4Body());
    }
}
