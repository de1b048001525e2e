// Stand-in for the push SDK's BasePushMessage: a message sent by the push server, carried in intents.
package cn.jpush.android.data;

import java.io.Serializable;

public class BasePushMessage implements Serializable {
    public String msgId;
    public String messageId;
    public String title;
    public String downloadStatus;
    public int retryCount;
    public boolean cancelled;
    public boolean shouldForward;
    public boolean showNotification;
    public boolean downloaded;
    public boolean silentDownload;

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isSilentDownload() {
        return silentDownload;
    }

    public boolean isFileMessage() {
        return this instanceof DownloadedFileMessage;
    }

    public boolean isRichMediaMessage() {
        return this instanceof RichMediaMessage;
    }
}
