// Stand-in for the push SDK's IM command of type 5 (read from JSON by ImCommandBase.fromJson): its JSON fields
// are not known here, so it sends an empty ImType5Body.
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ImType5Body;

public class ImType5Command extends ImCommandBase {
    @Override
    final ImCommand toImCommand(long timestamp, String tag) {
        return new ImCommand(5, 1, timestamp, tag, new ImType5Body());
    }
}
