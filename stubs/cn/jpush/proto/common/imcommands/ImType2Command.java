// Stand-in for the push SDK's IM command of type 2 (read from JSON by ImCommandBase.fromJson): its JSON fields
// are not known here, so it sends an empty ImType2Body.
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ImType2Body;

public class ImType2Command extends ImCommandBase {
    @Override
    final ImCommand toImCommand(long timestamp, String tag) {
        return new ImCommand(2, 1, timestamp, tag, new ImType2Body());
    }
}
