/*
 * Maps a tab index to a new fragment for that tab. Also declares the callback through which a host
 * activity receives Message objects from its fragments.
 */
package tj.proj.org.aprojectenterprise.fragments;

import android.os.Message;

/**
 * Function: Fragment工厂类
 */

public class FragmentFactory {

    public static final int MESSAGE         = 0;
    public static final int OPERATION       = 1;
    public static final int MINE            = 2;

    /**
     * Indices 0 to 2 each return a fresh instance on every call. Any other index returns null, so
     * callers must check the result.
     */
    public static BaseFragment createFragment(int index) {
        switch (index) {
            case MESSAGE:
                return new MessageFragment();        //消息
            case OPERATION:
                return new OperationFragment();      //运营
            case MINE:
                return new MineFragment();           //我的
            default:
                return null;
        }
    }

    public interface FragmentCallBack{
        void onFragmentCallBack(Message message);
    }

}
