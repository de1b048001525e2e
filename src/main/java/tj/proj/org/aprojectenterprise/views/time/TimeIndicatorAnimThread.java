/*
 * Background thread that counts a timestamp up by one every 10 ms, from a start value to an end
 * value, and reports each value to registered listeners before advancing it. initThread must be
 * called before start() to set the range. The listener list is copy-on-write, so listeners can be
 * added while the loop iterates. stopAnim ends the loop and drops every listener. Listeners are
 * called on this thread, not on the UI thread.
 */
package tj.proj.org.aprojectenterprise.views.time;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TimeIndicatorAnimThread extends Thread {
    private final int TIME_PROPORTION = 100;

    private long currentTimeStamp;
    private long startTimeStamp;
    private long endTimeStamp;

    private long timeInterval;
    private boolean isRunning = false;

    private List<TimeValueUpdateCallBack> callBacks;

    /**
     * 设置参数
     *
     * @param currentTimeStamp 当前刻度
     * @param startTimeStamp   开始刻度
     * @param endTimeStamp     结束刻度
     */
    public void initThread(long currentTimeStamp, long startTimeStamp, long endTimeStamp) {
        // An empty or reversed range is ignored, which leaves the earlier values in place (zero on
        // a new thread).
        if (endTimeStamp <= startTimeStamp) {
            return;
        }
        this.endTimeStamp = endTimeStamp;
        this.startTimeStamp = startTimeStamp;
        // The start value is clamped up to the range start: initThread(0, 1000, 1900) begins at
        // 1000.
        this.currentTimeStamp = currentTimeStamp > startTimeStamp ? currentTimeStamp : startTimeStamp;
        this.timeInterval = endTimeStamp - startTimeStamp;
    }

    @Override
    public void start() {
        // Set before the thread begins, so run() enters its loop and isRunning() reports true as
        // soon as start returns.
        isRunning = true;
        super.start();
    }

    public long getCurrentTimeStamp() {
        return currentTimeStamp;
    }

    public void setCurrentTimeStamp(long currentTimeStamp) {
        this.currentTimeStamp = currentTimeStamp;
    }

    /**
     * 添加回调，注意，回调应及时移除
     */
    public void addValueUpdateCallBack(TimeValueUpdateCallBack back) {
        if (callBacks == null) {
            callBacks = new CopyOnWriteArrayList<>();
        }
        callBacks.add(back);
    }

    @Override
    public void run() {
        while (isRunning) {
            // The field is read once into a local, so this pass keeps a usable reference even if
            // stopAnim sets the field to null in the meantime.
            List<TimeValueUpdateCallBack> backs = callBacks;
            if (backs != null && backs.size() != 0) {
                for (TimeValueUpdateCallBack callBack : backs) {
                    callBack.onValueUpdate(currentTimeStamp, startTimeStamp, endTimeStamp);
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Each pass advances one unit after about 10 ms of sleep, so 900 units take at least
            // nine seconds.
            currentTimeStamp += 1;

            // The value equal to endTimeStamp is still reported, because this check runs after the
            // increment and before the next report.
            if (currentTimeStamp > endTimeStamp) {
                isRunning = false;
                break;
            }
        }
    }

    /**
     * 停止动画
     */
    public void stopAnim() {
        isRunning = false;
        if (callBacks != null) {
            callBacks.clear();
            // Clearing the list lets a loop already running finish its current pass over a snapshot.
            // The next check sees null.
            callBacks = null;
        }
    }

    /**
     * 动画是否正在播放
     */
    public boolean isRunning() {
        return isRunning;
    }

    public interface TimeValueUpdateCallBack {
        /**
         * 刷新
         *
         * @param currentTimeStamp 当前指标刻度
         * @param startTimeStamp   第一个刻度
         * @param endTimeStamp     最后一个刻度
         */
        void onValueUpdate(long currentTimeStamp, long startTimeStamp, long endTimeStamp);
    }
}
