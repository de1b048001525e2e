// Stand-in for the push SDK's callback of a download's result (with whether progress is hidden and the
// notification id): the stand-in download never reports.
package cn.jpush.android.service;

final class ResultCallback {
    ResultCallback(DownloadService service, boolean hideProgress, int notifyId) {
    }
}
