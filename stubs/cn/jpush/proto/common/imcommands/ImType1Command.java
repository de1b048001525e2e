// Stand-in for the push SDK's IM command of type 1 (read from JSON by ImCommandBase.fromJson): its JSON fields
// are not known here, so it sends an empty ImType1Body.
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ImType1Body;

public class ImType1Command extends ImCommandBase {
    @Override
    final ImCommand toImCommand(long timestamp, String tag) {
        return new ImCommand(1, 1, timestamp, tag, new ImType1Body());
    }
}
