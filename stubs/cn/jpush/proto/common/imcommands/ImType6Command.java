// Stand-in for the push SDK's IM command of type 6 (read from JSON by ImCommandBase.fromJson): its JSON fields
// are not known here, so it sends an empty ImType6Body.
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ImType6Body;

public class ImType6Command extends ImCommandBase {
    @Override
    final ImCommand toImCommand(long timestamp, String tag) {
        return new ImCommand(6, 1, timestamp, tag, new ImType6Body());
    }
}
