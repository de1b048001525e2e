/*
 * Receives a request's final NetStatus, its response text or message, and the caller's request
 * key.
 */
package tj.proj.org.aprojectenterprise.nets;

public interface OnAjaxCallBack {

    final int FAILURE=-1;
    final int INVALID=-1000;
    final int SUCCESS=1;
    final int CANCELED=-999;
    
    void onCallBack(NetStatus status,String response, int key);
}
