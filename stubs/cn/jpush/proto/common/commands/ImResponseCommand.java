// Stand-in for the push SDK's ImResponseCommand: a server response that carries an IM command.
package cn.jpush.proto.common.commands;

import cn.jpush.proto.common.imcommands.ImCommand;

public class ImResponseCommand extends ResponseCommand {
    private final ImCommand imCommand;

    public ImResponseCommand(long requestId, ImCommand imCommand) {
        super(requestId);
        this.imCommand = imCommand;
    }

    public ImCommand getImCommand() {
        return imCommand;
    }
}
