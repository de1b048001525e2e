// Stand-in for the push SDK's rich media message (a page downloaded to a file).
package cn.jpush.android.data;

public class RichMediaMessage extends BasePushMessage {
    public String filePath;
}
