// Stand-in for the push SDK's IM command of type 7 (read from JSON by ImCommandBase.fromJson): its JSON fields
// are not known here, so it sends an empty ImType7Body.
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ImType7Body;

public class ImType7Command extends ImCommandBase {
    @Override
    final ImCommand toImCommand(long timestamp, String tag) {
        return new ImCommand(7, 1, timestamp, tag, new ImType7Body());
    }
}
