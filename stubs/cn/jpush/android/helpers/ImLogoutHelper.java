// Stand-in for the push SDK's clean-up after an IM logout: nothing is kept here to clean up.
package cn.jpush.android.helpers;

import android.content.Context;

public class ImLogoutHelper {
    public static void onLogout(Context context) {
    }
}
