// Stand-in for the push SDK's ResponseCommand: a response from the push server, with a head that names the request.
package cn.jpush.proto.common.commands;

public class ResponseCommand {
    private final Head head;

    public ResponseCommand(long requestId) {
        head = new Head(requestId);
    }

    public Head getHead() {
        return head;
    }

    public static class Head {
        private final long requestId;

        Head(long requestId) {
            this.requestId = requestId;
        }

        public long getRequestId() {
            return requestId;
        }
    }
}
