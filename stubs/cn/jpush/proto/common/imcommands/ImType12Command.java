// Stand-in for the push SDK's IM command of type 12 (read from JSON by ImCommandBase.fromJson): its JSON fields
// are not known here, so it sends an empty ImType12Body.
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ImType12Body;

public class ImType12Command extends ImCommandBase {
    @Override
    final ImCommand toImCommand(long timestamp, String tag) {
        return new ImCommand(12, 1, timestamp, tag, new ImType12Body());
    }
}
