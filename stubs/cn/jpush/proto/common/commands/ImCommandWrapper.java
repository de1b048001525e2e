// Stand-in for the push SDK's ImCommandWrapper: an IM command with the id of its request, as handed to the
// IM handler.
package cn.jpush.proto.common.commands;

import cn.jpush.proto.common.imcommands.ImCommand;

public class ImCommandWrapper {
    public final long requestId;
    public final ImCommand command;

    public ImCommandWrapper(long requestId, ImCommand command) {
        this.requestId = requestId;
        this.command = command;
    }
}
