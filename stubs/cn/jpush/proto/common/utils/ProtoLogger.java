// Stand-in for the push SDK's ProtoLogger: prints a log line of the protocol code.
package cn.jpush.proto.common.utils;

public class ProtoLogger {
    public static void log(String text) {
        System.out.println(text);
    }
}
