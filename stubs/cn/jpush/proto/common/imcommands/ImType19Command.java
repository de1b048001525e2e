// Stand-in for the push SDK's IM command of type 19 (read from JSON by ImCommandBase.fromJson): its JSON fields
// are not known here, so it sends an empty ImType19Body.
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ImType19Body;

public class ImType19Command extends ImCommandBase {
    @Override
    final ImCommand toImCommand(long timestamp, String tag) {
        return new ImCommand(19, 1, timestamp, tag, new ImType19Body());
    }
}
