// Stand-in for the push SDK's notification message parsed from a push broadcast.
package cn.jpush.android.data;

public class NotificationMessage {
    public boolean enabled = true;
    public boolean handled;
}
