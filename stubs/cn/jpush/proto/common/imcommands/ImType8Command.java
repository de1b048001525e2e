// Stand-in for the push SDK's IM command of type 8 (read from JSON by ImCommandBase.fromJson): its JSON fields
// are not known here, so it sends an empty ImType8Body.
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ImType8Body;

public class ImType8Command extends ImCommandBase {
    @Override
    final ImCommand toImCommand(long timestamp, String tag) {
        return new ImCommand(8, 1, timestamp, tag, new ImType8Body());
    }
}
