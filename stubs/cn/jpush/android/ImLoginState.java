// Stand-in for the push SDK's IM login state: whether the IM user is logged in.
package cn.jpush.android;

public class ImLoginState {
    private static boolean loggedIn;

    public static void setLoggedIn(boolean value) {
        loggedIn = value;
    }
}
