// Stand-in for the push SDK's message that carries a file (an app package) to download.
package cn.jpush.android.data;

public class DownloadedFileMessage extends BasePushMessage {
    public String filePath;
    public String appPackageName;
    public String customLabel;
    public boolean useCustomLabel;
    public String targetPackage;
    public int targetVersion;
    public boolean notifyOnComplete;
    public boolean installOnComplete;
}
