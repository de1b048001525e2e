/*
 * Places vehicle markers along a horizontal track, putting each at the share of the route's total
 * distance that belongs to it. setChildViewPercentage stores the data and posts the rebuild
 * through a Handler. The rebuild clears old markers, sorts the list, merges vehicles that lie
 * closer than one marker width into a cluster, and adds one view per group. onLayout then puts
 * each group's view at its share of the usable width, at the bottom for the to-project direction
 * and at the top otherwise. initVehicleView must run first, since it supplies the sizes, the click
 * listener and the layout params.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.DispatchDistribution;

public class PercentageViewGroup extends FrameLayout {

    private String TAG = "PercentageViewGroup";

    /**
     * Set by initVehicleView; vehicleRadius sets both the cluster size and the distance below
     * which vehicles are merged.
     */
    private int vehicleRadius, triangleWidth, vehicleCodeTextSize;
    private View.OnClickListener vehicleClick;
    private boolean isToProject;
    /**
     * Both stay null until initVehicleView runs, so it has to be called before any data is posted.
     */
    private FrameLayout.LayoutParams positionParams, clusterPositionParams;
    private List<DispatchDistribution> distributions;
    private double totalDistance;
    /**
     * One entry per marker position; it is rebuilt on every posted update and cleared by the
     * removeAllViews override.
     */
    private List<PercentageChildView> childViews;

    /**
     * Created without a Looper, so it posts to the looper of the thread that constructed the view.
     */
    private Handler handler = new Handler();

    public PercentageViewGroup(Context context) {
        this(context, null);
    }

    public PercentageViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentageViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        childViews = new ArrayList<>();
    }

    public void initVehicleView(int vehicleRadius, int triangleWidth, int vehicleCodeTextSize, View.OnClickListener vehicleClick, boolean isToProject) {
        this.vehicleRadius = vehicleRadius;
        this.triangleWidth = triangleWidth;
        this.vehicleCodeTextSize = vehicleCodeTextSize;
        this.vehicleClick = vehicleClick;
        this.isToProject = isToProject;

        //车辆聚合的定位方式
        clusterPositionParams = new FrameLayout.LayoutParams(3 * vehicleRadius, 3 * vehicleRadius);
        // For example, a radius of 20 gives a 60x60 cluster with 30 px of margin on each side.
        clusterPositionParams.leftMargin = clusterPositionParams.rightMargin = (int) (3 * vehicleRadius / 2f);

        //车辆的定位方式
        positionParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        positionParams.leftMargin = positionParams.rightMargin = vehicleRadius;

        TAG = isToProject ? "PercentageViewGroupGo" : "PercentageViewGroupDown";
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Entries whose view was never created are skipped; sizes come from FrameLayout's own
        // measure pass.
        for (PercentageChildView child : childViews) {
            if (child.vehicleView == null) {
                continue;
            }
            View view = child.vehicleView;
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
            // Example: width 1000 with margins of 20 gives 960 usable px, so a percentage of 0.5
            // puts the left edge at 480.
            double totalWidth = getWidth() - layoutParams.leftMargin - layoutParams.rightMargin;
            int cl = (int) (totalWidth * child.percentage);//定位位置
            int cr = cl + width;//车辆右边界
            int ct, cb;
            if (isToProject) {
                //是前往项目的，处于下半部分
                cb = (b - t) - layoutParams.bottomMargin;
                ct = cb - height;
            } else {
                //是返回公司的，处于上半部分
                ct = layoutParams.topMargin;
                cb = ct + height;
            }
            view.layout(cl, ct, cr, cb);
        }
    }

    //一个位置上的车辆（单车或聚合）
    class PercentageChildView {
        /**
         * The position of the first vehicle in the group; vehicles added later do not move it.
         */
        double percentage;
        List<DispatchDistribution> distributions;
        View vehicleView;
        /**
         * Guards createVehicleView so that each group adds at most one view.
         */
        private boolean hasCreate;

        public PercentageChildView(double percentage, DispatchDistribution distribution) {
            this.percentage = percentage;
            distributions = new ArrayList<>();
            distributions.add(distribution);
        }

        public void addDistribution(DispatchDistribution distribution) {
            if (distribution == null) {
                return;
            }
            if (distributions == null) {
                distributions = new ArrayList<>();
            }
            distributions.add(distribution);
        }

        public View createVehicleView() {
            // Returns null for an empty group or for one that already has its view.
            if (distributions == null || distributions.size() == 0 || hasCreate) {
                return null;
            }
            // A single vehicle takes its color and code from this first entry.
            DispatchDistribution distribution = distributions.get(0);
            if (distributions.size() > 1) {
                vehicleView = inflate(getContext(), R.layout.vehicle_cluster_yellow_maker_view, null);
                // Counts above 99 show "99+"; otherwise the count plus the vehicle unit, e.g.
                // "5辆".
                String vehicleText = distributions.size() > 99 ? "99+" : (distributions.size() + "辆");
                ((TextView) vehicleView.findViewById(R.id.tv_car_number)).setText(vehicleText);
                addView(vehicleView, clusterPositionParams);
                Log.i(TAG, "--vehicleText-->>" + vehicleText);
            } else {
                vehicleView = new VehicleIconView(getContext(),
                        vehicleRadius,
                        triangleWidth).setDirection(isToProject ? 1 : 0)
                        .setFillViewWithColor(distribution.getGpsStateColor())
                        .setTextColor(Color.WHITE)
                        .setTextSize(vehicleCodeTextSize)
                        .setText(distribution.getVehicleCode());
                addView(vehicleView, positionParams);
                Log.i(TAG, "--VehicleCode-->>" + distribution.getVehicleCode());
            }
            Log.i(TAG, "--Percentage--->" + percentage);
            vehicleView.setOnClickListener(vehicleClick);
            // The untagged slot holds the group's list and the keyed slot holds this container,
            // for the shared click listener.
            vehicleView.setTag(distributions);
            vehicleView.setTag(R.id.vehicle_project_tag, PercentageViewGroup.this);
            hasCreate = true;
            return vehicleView;
        }
    }

    //设置百分比数据
    public void setChildViewPercentage(List<DispatchDistribution> distributions, double totalDistance) {
        Log.i(TAG, "-setChildViewPercentage->");
        this.totalDistance = totalDistance;
        this.distributions = distributions;
        // Runs later on the handler's looper and reads the fields at that time, so several quick
        // calls each rebuild with the latest data.
        handler.post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                if (PercentageViewGroup.this.distributions == null || PercentageViewGroup.this.distributions.size() == 0) {
                    return;
                }
                //对数据进行排序
                Collections.sort(PercentageViewGroup.this.distributions);
                // With zero width nothing is drawn; the data is only shown after a later call.
                if (PercentageViewGroup.this.getWidth() > 0) {
                    //通过逐个计算分布和调度的距离比例，调用一个临时的分布数据对象进行对应的车辆分布情况细分
                    progressDispatchDistributionData(PercentageViewGroup.this.distributions);
                    //绘制的时候需要先验证是否有聚合的可能性
                    Log.i(TAG, "----setChildViewPercentage&createView---->");
                } else {
                    Log.e(TAG, "getWidth == 0");
                }
            }
        });
    }

    private void progressDispatchDistributionData(List<DispatchDistribution> distributions) {
        if (distributions == null || distributions.size() == 0) {
            return;
        }
        PercentageChildView pre = createChildEntity(distributions.get(0));
        if (distributions.size() == 1) {
            pre.createVehicleView();
            return;
        }
        //图标宽度占父容器的比例
        double clusterPercentage = (double) vehicleRadius * 2 / getWidth();
        for (int i = 1; i < distributions.size(); i++) {
            DispatchDistribution curr = distributions.get(i);
            double currentPercentage = getVehiclePercentage(curr);
            // Measured from the group's first vehicle, not from the previous one. With 0.10, 0.13
            // and 0.15, the 0.13 joins the group but 0.15 (0.05 away) starts a new one.
            if (currentPercentage - pre.percentage < clusterPercentage) {
                pre.addDistribution(curr);
                Log.i(TAG, "-----出现聚合------>>" + i);
            } else {
                pre.createVehicleView();
                pre = createChildEntity(curr);
                Log.i(TAG, "-----没有重叠，正常绘制------>>" + i);
            }
        }
        // The loop only creates a group's view when it closes it, so the last group is created
        // here.
        if (!pre.hasCreate) {
            pre.createVehicleView();
        }
    }

    //根据不同的类型计算百分比，去当前链路总公里数的比值
    private PercentageChildView createChildEntity(DispatchDistribution distribution) {
        PercentageChildView childView = new PercentageChildView(getVehiclePercentage(distribution), distribution);
        childViews.add(childView);
        return childView;
    }

    /**
     * Divides the direction's distance by the total and clamps the result to 0..1, e.g. 30/120
     * gives 0.25. A total of zero or less gives 0.
     */
    private double getVehiclePercentage(DispatchDistribution distribution) {
        if (totalDistance <= 0) {
            return 0;
        }
        double percentage = 0;
        if (isToProject) {
            percentage = (distribution.getVehilceToProjectDistance()) / totalDistance;
        } else {
            percentage = (distribution.getVehicleToCompanyDistance()) / totalDistance;
        }
        return percentage <= 0 ? 0 : (percentage >= 1 ? 1 : percentage);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Keeps the group list in step with the removed views so onLayout never sees stale groups.
        childViews.clear();
    }
}
