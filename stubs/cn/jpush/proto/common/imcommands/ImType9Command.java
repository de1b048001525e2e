// Stand-in for the push SDK's IM command of type 9 (read from JSON by ImCommandBase.fromJson): its JSON fields
// are not known here, so it sends an empty ImType9Body.
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ImType9Body;

public class ImType9Command extends ImCommandBase {
    @Override
    final ImCommand toImCommand(long timestamp, String tag) {
        return new ImCommand(9, 1, timestamp, tag, new ImType9Body());
    }
}
