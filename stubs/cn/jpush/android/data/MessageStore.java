// Stand-in for the push SDK's store of messages kept per app package: nothing is stored here.
package cn.jpush.android.data;

import android.content.Context;

public class MessageStore {
    public static String find(Context context, String packageName) {
        return null;
    }
}
