/*
 * Receives total and current progress of a transfer, and whether it is an upload.
 */
package tj.proj.org.aprojectenterprise.nets;

public interface OnProgressCallBack {
    void onProgressCallBack(long total, long current, boolean isUploading);
}
