// Stand-in for the push SDK's IM command of type 10 (read from JSON by ImCommandBase.fromJson): its JSON fields
// are not known here, so it sends an empty ImType10Body.
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ImType10Body;

public class ImType10Command extends ImCommandBase {
    @Override
    final ImCommand toImCommand(long timestamp, String tag) {
        return new ImCommand(10, 1, timestamp, tag, new ImType10Body());
    }
}
