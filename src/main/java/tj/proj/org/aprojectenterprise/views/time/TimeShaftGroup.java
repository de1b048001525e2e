/*
 * Combines a time axis, a dot indicator, a time label and play/stop buttons into one playback
 * control for a list of vehicle track points. Playback runs on a TimeIndicatorAnimThread whose
 * per-unit updates move the dot, redraw the label and drive TrackerAnimCallback with the pair of
 * points around the current time. It starts on its own only after both surface views exist, and it
 * stops when either surface is destroyed. pauseTime carries the position across stops, drags and
 * restarts, where 0 means play from the beginning. initWithTimeStamp must run before playback so
 * the range is set.
 */
package tj.proj.org.aprojectenterprise.views.time;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.VehicleTrack;

/**
 * 时间轴管理
 * 包括时间轴、指标、当前时间文字以及播放控制按钮
 */
public class TimeShaftGroup extends FrameLayout implements TimeIndicatorAnimThread.TimeValueUpdateCallBack, View.OnClickListener, TimeIndicatorView.IndicatorOperateCallback {
    //指标的移动动画
    private TimeIndicatorAnimThread animThread;

    private TimeShaftView shaftView;
    private TimeIndicatorView indicatorView;
    private TimeTextView timeText;

    //播放暂停按钮
    private ImageView btnPause, btnStop;

    /**
     * Each flag is set in its own surface's created callback; starting on its own needs both.
     */
    private boolean timeTextSurfaceCreated, indicatorSurfaceCreated;

    private long startTimeStamp, endTimeStamp;

    /**
     * Timestamp to resume from; 0 means there is no pause position.
     */
    private long pauseTime;

    /**
     * Whether playback was running when a drag began, so that the release can resume it.
     */
    private boolean isRunningBeforeOperation;

    public TimeShaftGroup(Context context) {
        this(context, null);
    }

    public TimeShaftGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeShaftGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimeShaftGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 初始化参数
     */
    private void init() {
        // Inflated without attaching, then added at the end of init once its listeners are wired.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.time_shaft_group_layout,
                this, false);

        btnPause = (ImageView) view.findViewById(R.id.btnPause);
        btnPause.setOnClickListener(this);

        btnStop = (ImageView) view.findViewById(R.id.btnStop);
        btnStop.setOnClickListener(this);

        //时间轴部分
        shaftView = (TimeShaftView) view.findViewById(R.id.time_shaft_view);

        //当前时间文字部分
        timeText = (TimeTextView) view.findViewById(R.id.time_text);
        timeText.addHolderCallBack(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                timeTextSurfaceCreated = true;
                // Starts here only if the indicator surface already exists; otherwise the
                // indicator's surfaceCreated starts it, so whichever surface arrives second begins
                // playback.
                if (indicatorSurfaceCreated && pauseTime <= 0) {
                    startAnim();
                }
                timeText.drawCurrentTime(pauseTime > 0 ? pauseTime : startTimeStamp);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                timeTextSurfaceCreated = false;
                // pauseTime is not updated here, so a later surfaceCreated only redraws at an
                // existing pause position, or plays from the beginning when pauseTime is 0.
                if (animThread != null) {
                    animThread.stopAnim();
                    animThread = null;
                }
            }
        });
        timeText.setZOrderOnTop(true);
        timeText.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        //指标移动部分
        indicatorView = (TimeIndicatorView) view.findViewById(R.id.time_indicator_view);
        indicatorView.addHolderCallBack(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                indicatorSurfaceCreated = true;
                if (pauseTime > 0) {
                    // Maps pauseTime to x on the track: range 0..1800 on a 900 px track puts
                    // pauseTime 600 at 300 px.
                    float startX = ((float) (pauseTime - startTimeStamp) * shaftView.getValueWidth()) / (float) (endTimeStamp - startTimeStamp);
                    indicatorView.drawIndicator(startX);
                } else {
                    if (timeTextSurfaceCreated) {
                        startAnim();
                    }
                    indicatorView.drawIndicator(0);
                    // Pixels per time unit for the indicator; it is set only on this path, not
                    // when resuming from a pause.
                    indicatorView.setIntervalSpace(shaftView.getValueWidth() / (float) (endTimeStamp - startTimeStamp));
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                indicatorSurfaceCreated = false;
                if (animThread != null) {
                    animThread.stopAnim();
                    animThread = null;
                }
            }
        });
        indicatorView.setZOrderOnTop(true);
        indicatorView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        indicatorView.setShaftTextOffset(shaftView.getTextLength());
        indicatorView.setIndicatorCallback(this);

        //添加视图
        addView(view);
    }

    /**
     * 设置指定时间范围
     */
    public void initWithTimeStamp(long startTimeStamp, long endTimeStamp,
                                  List<TimeShaftView.NoSignZone> zones,
                                  List<TimeShaftView.NoSignZone> extraZonesInfo) {
        long superiorTime = endTimeStamp - startTimeStamp;

        //补齐时间戳的最后结尾--微调时间轴
        long resultStamp;
        // Pads the range up to the next multiple of 900: start 0 and end 2000 give a span of 2000,
        // len 3, padding 700 and a new end of 2700; resultStamp tells the axis how much was added.
        if (superiorTime % 900 != 0) {
            //15分钟单位的短时间轴
            int len = (int) (superiorTime / 900) + 1;
            resultStamp = len * 900 - superiorTime;
            endTimeStamp += resultStamp;
        } else {
            resultStamp = 0;
        }

        this.startTimeStamp = startTimeStamp;
        this.endTimeStamp = endTimeStamp;
        shaftView.setShaftViewData(startTimeStamp, endTimeStamp, resultStamp, zones, extraZonesInfo);
        indicatorView.setStamp(startTimeStamp, endTimeStamp);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Only GONE and VISIBLE are passed on to the two surface views; INVISIBLE leaves them as
        // they are.
        if (visibility == GONE) {
            indicatorView.setVisibility(GONE);
            timeText.setVisibility(GONE);
        } else if (visibility == VISIBLE) {
            indicatorView.setVisibility(VISIBLE);
            timeText.setVisibility(VISIBLE);
        }
    }

    private List<VehicleTrack> trackers;

    public void setTracks(List<VehicleTrack> trackers) {
        this.trackers = trackers;
    }

    private TrackerAnimCallback animCallback;

    public void setAnimCallback(TrackerAnimCallback animCallback) {
        this.animCallback = animCallback;
    }

    public interface TrackerAnimCallback {
        void onAnim(VehicleTrack startPoint, VehicleTrack endPoint, long gpsTimeOffset, boolean bigSpan);

        void onAnimPreStart();

        void onAnimEnd();
    }

    /**
     * recordPauseTime keeps the thread's current timestamp as pauseTime so startAnim resumes
     * there; otherwise the play state is reset, and position2StartAndClearAnim also moves the dot
     * and label back to the start. With no thread, only the reset applies.
     */
    public void stopAnim(boolean recordPauseTime, boolean position2StartAndClearAnim) {
        btnPause.setSelected(false);
        if (animThread == null) {
            if (!recordPauseTime) {
                resetAnimData(position2StartAndClearAnim);
            }
            return;
        }
        if (animThread.isRunning()) {
            animThread.stopAnim();
        }
        if (recordPauseTime) {
            pauseTime = animThread.getCurrentTimeStamp();
        } else {
            resetAnimData(position2StartAndClearAnim);
        }
    }

    /**
     * 重置播放相关的状态
     */
    private void resetAnimData(boolean position2StartAndClearAnim) {
        if (position2StartAndClearAnim) {
            indicatorView.drawIndicator(0);
            timeText.drawCurrentTime(startTimeStamp);
            // The track is moved to its first segment only when more than two points exist.
            if (animCallback != null && trackers != null && trackers.size() > 2) {
                animCallback.onAnim(trackers.get(0), trackers.get(1), 0, true);
            }
        }
        // Clearing the tracker pair makes doAnimCallback search again on its next update.
        trackerIndex = 0;
        mTracker = null;
        nextTracker = null;
        pauseTime = 0;
    }

    public void startAnim() {
        if (animCallback != null) {
            animCallback.onAnimPreStart();
        }
        // A thread cannot be started twice, so each start stops the old one and builds a new
        // thread that resumes from pauseTime.
        if (animThread != null) {
            animThread.stopAnim();
        }
        animThread = new TimeIndicatorAnimThread();
        animThread.initThread(pauseTime, startTimeStamp, endTimeStamp);
        animThread.addValueUpdateCallBack(this);
        animThread.start();
        btnPause.setSelected(true);
    }

    public boolean isRunningAnim() {
        return animThread != null && animThread.isRunning();
    }

    @Override
    public void onValueUpdate(long currentTimeStamp, long startTimeStamp, long endTimeStamp) {
        // Runs on the animation thread on each tick; the position is the elapsed units times the
        // axis's pixels per unit.
        float currentTimePosition = (currentTimeStamp - startTimeStamp) * shaftView.getIntervalSpace();
        indicatorView.drawIndicator(currentTimePosition);
        timeText.drawCurrentTime(currentTimeStamp);
        doAnimCallback(currentTimeStamp, false);
    }

    /**
     * Tracker是不均匀的，不同的Tracker之间得到数据的时间间隔并不一致
     * 所以，运动线段的设置，无法直接通过一定的间隔得到，需要根据播放的时间戳和Tracker中记录的时间戳进行对比，小于某一个值的时候
     * 我们可以直接设置得到的数据时间戳之间的值为无变化(已有的数据就不需要)
     * 大于某一个值的时候，就需要计算实际运动的速率或者缓慢进入下一个Tracker位置
     * 刚开始的第一次，需要初始化的时候进行一次搜索，之后可以直接跟index相关的tracker进行比较，
     * 如果在其之间直接过渡处理，如果大于了，就需要重新搜索
     * 如果拖动或者切换时间的时候，也需要进行一次index的搜索
     *
     * @param reset 是否重置
     */
    private void doAnimCallback(long currentTimeStamp, boolean reset) {
        if (trackers == null || trackers.size() <= 1 || animCallback == null) return;

        //当前播放时间戳超出了所有点位
        if (currentTimeStamp >= endTimeStamp) {
            // onAnimEnd and the button state run on the UI thread through post, while the final
            // onAnim with the last point is called directly on the current thread.
            post(new Runnable() {
                @Override
                public void run() {
                    btnPause.setSelected(false);
                    animCallback.onAnimEnd();
                }
            });
            VehicleTrack tracker = trackers.get(trackers.size() - 1);
            animCallback.onAnim(tracker, tracker, 0, true);
            return;
        }

        if (trackerIndex >= trackers.size()) return;

        // A search runs on the first update after the pair is cleared and on every drag move; a
        // drag reports the segment it finds at offset 0 and stops there.
        if (mTracker == null || reset) {
            // getTrackIndex only finds a point whose gpsTime equals the timestamp exactly, so
            // nothing is reported until playback lands on a point's time.
            if (!getTrackIndex(currentTimeStamp)) {
                return;
            }
            if (reset) {
                animCallback.onAnim(mTracker, nextTracker, 0, true);
                return;
            }
        }

        //两点间隔过大时直接跳到下一段
        if (nextTracker.getGpsTime() - mTracker.getGpsTime() >= 300) {
            // A gap of 300 or more units between the pair is skipped at once: the pair advances
            // with no onAnim call.
            setNextFrameAnim();
            return;
        }

        //还没到点位
        if (currentTimeStamp <= mTracker.getGpsTime()) return;

        // Reaching the next point's time advances the pair and reports the new segment with offset
        // 1.
        if (currentTimeStamp == nextTracker.getGpsTime()) {
            if (setNextFrameAnim()) {
                animCallback.onAnim(mTracker, nextTracker, 1, false);
            }
            return;
        }

        // Once past the next point, the index is searched again, which succeeds only on an exact
        // time match.
        if (currentTimeStamp > nextTracker.getGpsTime()) {
            getTrackIndex(currentTimeStamp);
            return;
        }

        // Between the two points the offset is the time elapsed since the first one: points at 100
        // and 160 with current time 130 give offset 30.
        animCallback.onAnim(mTracker, nextTracker, currentTimeStamp - mTracker.getGpsTime(), false);
    }

    /**
     * Binary search over trackers by gpsTime, which needs the list sorted in ascending order; a
     * match on the last point is not accepted because no point follows it, so the search keeps
     * narrowing and returns false.
     */
    private boolean getTrackIndex(long currentTimeStamp) {
        if (trackers == null || trackers.size() == 0) return false;
        int left = 0;
        int right = trackers.size() - 1;

        int max_index = trackers.size() - 1;
        while (left <= right) {
            int middle = (left + right) / 2;
            long value = trackers.get(middle).getGpsTime();
            if (currentTimeStamp == value && middle < max_index) {
                mTracker = trackers.get(middle);
                trackerIndex = middle;
                nextTracker = trackers.get(middle + 1);
                return true;
            } else if (currentTimeStamp > value) {
                left = middle + 1;
            } else {
                right = middle - 1;
            }
        }
        return false;
    }

    private VehicleTrack mTracker, nextTracker;
    private int trackerIndex;

    private boolean setNextFrameAnim() {
        // Returns false once the index reaches the last point and leaves the pair unchanged: with
        // 5 points, moving to index 4 fails, while moving to index 3 pairs points 3 and 4.
        trackerIndex++;
        if (trackerIndex >= trackers.size() - 1) {
            return false;
        }
        mTracker = nextTracker;
        nextTracker = trackers.get(trackerIndex + 1);
        return true;
    }

    @Override
    public void onIndicatorOperate(TimeIndicatorView.OperateMode mode, long pauseTime) {
        if (mode == TimeIndicatorView.OperateMode.DOWN) {
            // Stopping with recordPauseTime keeps the stop from resetting state; MOVE and RELEASE
            // then overwrite pauseTime with the dragged time.
            isRunningBeforeOperation = animThread == null ? false : animThread.isRunning();
            stopAnim(true, true);
        } else {
            this.pauseTime = pauseTime;
            if (mode == TimeIndicatorView.OperateMode.MOVE) {
                timeText.drawCurrentTime(this.pauseTime);
                doAnimCallback(this.pauseTime, true);
            } else {
                // Clearing the pair makes the next update search again from the released time.
                mTracker = null;
                nextTracker = null;
                if (isRunningBeforeOperation) {
                    startAnim();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only btnPause and btnStop get this listener, so the other branch is the stop button,
        // which resets playback to the start.
        if (v.getId() == R.id.btnPause) {
            if (isRunningAnim()) {
                btnPause.setSelected(false);
                stopAnim(true, true);
            } else {
                btnPause.setSelected(true);
                startAnim();
            }
        } else {
            btnPause.setSelected(false);
            stopAnim(false, true);
        }
    }
}
