// Stand-in for the push SDK's IM command of type 18 (read from JSON by ImCommandBase.fromJson): its JSON fields
// are not known here, so it sends an empty ImType18Body.
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ImType18Body;

public class ImType18Command extends ImCommandBase {
    @Override
    final ImCommand toImCommand(long timestamp, String tag) {
        return new ImCommand(18, 1, timestamp, tag, new ImType18Body());
    }
}
