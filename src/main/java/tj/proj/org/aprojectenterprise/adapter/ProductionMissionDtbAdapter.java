/*
 * Shows the deliveries (vehicle trips) of a production mission as RecyclerView rows. Each row has
 * a collapsible block that traces the trip through five timestamped stages on a LineNodeView. Data
 * arrives through setMissions or addMissions. showDistributionExtraInfo toggles which delivery,
 * identified by its code, is expanded, and it rebinds every row. onBindViewHolder fills the
 * summary, colours the status, and fills the stage details through updateExtraInfo only for the
 * expanded row. Any stage time that is empty or begins with SERVER_INIT_TIME counts as not yet
 * reached.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.DispatchDistribution;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.views.LineNodeView;

/**
 * Describe: 生产跟踪-配送信息
 */
public class ProductionMissionDtbAdapter extends ImageBaseAdapter<ProductionMissionDtbAdapter.ViewHolder> {

    /**
     * Backing list; setMissions keeps the caller's list, and addMissions appends into it.
     */
    private List<DispatchDistribution> mDistributions;

    public ProductionMissionDtbAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the list; null gives zero rows through getItemCount.
     */
    public void setMissions(List<DispatchDistribution> missions) {
        mDistributions = missions;
        notifyDataSetChanged();
    }

    /**
     * Appends deliveries, creating the list on first use.
     */
    public void addMissions(List<DispatchDistribution> missions) {
        if (mDistributions == null) mDistributions = new ArrayList<>();
        mDistributions.addAll(missions);
        notifyDataSetChanged();
    }

    /**
     * Prefix of a timestamp that stands for a stage time that was never set; updateExtraInfo
     * treats such a time the same as an empty one.
     */
    private final String SERVER_INIT_TIME = "1990-01-01";

    /**
     * Code of the expanded delivery. It starts as "" and becomes null after a collapse, and both
     * are read as "none expanded" through TextUtils.isEmpty.
     */
    private String expandCode = "";
    /**
     * One-decimal format for the vehicle volume, for example 8 becomes "8.0".
     */
    private DecimalFormat df = new DecimalFormat("0.0");

    /**
     * Same toggle rule as a click: a different or first code becomes expanded, and the already
     * expanded code collapses. The caller decides when to call it, since this adapter sets no
     * click listener of its own.
     */
    public void showDistributionExtraInfo(DispatchDistribution distributionExtra, View extraInfoGroup) {
        if (TextUtils.isEmpty(expandCode) || !TextUtils.equals(expandCode, distributionExtra.getCode()))
            expandCode = distributionExtra.getCode();
        else expandCode = null;

        // Full rebind, so the previously expanded row closes in the same pass.
        notifyDataSetChanged();
    }

    /**
     * Null when there is no list or the position is past the end.
     */
    public DispatchDistribution getItem(int position) {
        if (mDistributions == null || position > (mDistributions.size() - 1)) return null;
        return mDistributions.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.listview_production_mission_dtb, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ProductionMissionDtbAdapter.ViewHolder holder, int position) {
        // Binds one delivery. Summary fields are set on every bind, and stage details are set only
        // when this row is expanded.
        DispatchDistribution dispatchDtb = getItem(position);

        // Time and date both come from the same creation time, formatted twice with different
        // patterns into separate views.
        holder.timeText.setText(TimeUtils.getDateTimeByFormat(dispatchDtb.getCreationTime(), "HH:mm:ss"));
        holder.dateText.setText(TimeUtils.getDateTimeByFormat(dispatchDtb.getCreationTime(), "yyyy-MM-dd"));
        holder.vehicleCodeText.setText(dispatchDtb.getVehicleCode());
        holder.vehicleVolumeText.setText(df.format(dispatchDtb.getVolume()));
        holder.vehicleCountText.setText(String.valueOf(dispatchDtb.getTransIndex()));
        holder.driverNameText.setText(TextUtils.isEmpty(dispatchDtb.getDriverUserName()) ? "" : dispatchDtb.getDriverUserName());


        // Maps the state code to a coloured label: 2 shows the at-site label and 3 shows the
        // returning-to-plant label.
        switch (dispatchDtb.getState()){
            case 2://在工地
                holder.statusText.setTextColor(Color.parseColor("#0099cd"));
                holder.statusText.setText("在工地");
                break;
            case 3: //回厂中
                holder.statusText.setTextColor(Color.parseColor("#30c81b"));
                holder.statusText.setText("回厂中");
                break;
            // States 5 and 100 both fall through to the same completed label.
            case 5:
            case 100://已完成
                holder.statusText.setTextColor(Color.parseColor("#8f999b"));
                holder.statusText.setText("已完成");
                break;
            // Any other state value, including ones not listed here, is shown as travelling to the
            // site.
            default://去工地
                holder.statusText.setTextColor(Color.parseColor("#dc9f06"));
                holder.statusText.setText("去工地");
                break;
        }

        // Stage details are refreshed only for the expanded row. A collapsed holder may keep stale
        // stage text, but its group is GONE, so that text is never shown.
        if (!TextUtils.isEmpty(expandCode) && TextUtils.equals(expandCode, dispatchDtb.getCode())) {
            holder.extraInfoGroup.setVisibility(View.VISIBLE);

            // 展开之后 刷新节点时间
            updateExtraInfo(dispatchDtb, holder);
        }
        else holder.extraInfoGroup.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mDistributions == null ? 0 : mDistributions.size();
    }

    /**
     * Fills the five stages in order: leaving the plant as node 0, arriving on site as node 1,
     * unloading as node 2, leaving the site as node 3 and back at the plant as node 4. For each
     * stage, a real time is shown as HH:mm:ss and its node is selected. An empty time, or one that
     * starts with SERVER_INIT_TIME, gives blank text and an unselected node. For example, an
     * in-project time beginning with that prefix leaves node 1 off, even if node 0 is on.
     */
    private void updateExtraInfo(DispatchDistribution distributionExtra, ViewHolder holder) {
        String startTime = distributionExtra.getOutCompanyTime();
        if (TextUtils.isEmpty(startTime) || startTime.startsWith(SERVER_INIT_TIME)){
            holder.startTimeText.setText("");
            holder.lineNodeView.setSelectIndex(0, false);
        } else {
            holder.startTimeText.setText(TimeUtils.getDateTimeByFormat(startTime, "HH:mm:ss"));
            holder.lineNodeView.setSelectIndex(0, true);
        }

        String arriveTime = distributionExtra.getInProjectTime();
        if (TextUtils.isEmpty(arriveTime) || arriveTime.startsWith(SERVER_INIT_TIME)){
            holder.arriveTimeText.setText("");
            holder.lineNodeView.setSelectIndex(1, false);
        } else {
            holder.arriveTimeText.setText(TimeUtils.getDateTimeByFormat(arriveTime, "HH:mm:ss"));
            holder.lineNodeView.setSelectIndex(1, true);
        }

        // Only the unloading start time decides node 2 and its text.
        String unloadStartTime = distributionExtra.getUnburdenTime();
        String unloadEndTime = distributionExtra.getUnburdenEndTime();
        if (TextUtils.isEmpty(unloadStartTime) || unloadStartTime.startsWith(SERVER_INIT_TIME)) {
            holder.unloadTimeText.setText("");
            holder.lineNodeView.setSelectIndex(2, false);
        } else {
            holder.unloadTimeText.setText(TimeUtils.getDateTimeByFormat(unloadStartTime, "HH:mm:ss"));
            holder.lineNodeView.setSelectIndex(2, true);
        }

        String outTime = distributionExtra.getOutProjectTime();
        if (TextUtils.isEmpty(outTime) || outTime.startsWith(SERVER_INIT_TIME)){
            holder.outTimeText.setText("");
            holder.lineNodeView.setSelectIndex(3, false);
        } else {
            holder.outTimeText.setText(TimeUtils.getDateTimeByFormat(outTime, "HH:mm:ss"));
            holder.lineNodeView.setSelectIndex(3, true);
        }

        String backTime = distributionExtra.getInCompanyTime();
        if (TextUtils.isEmpty(backTime) || backTime.startsWith(SERVER_INIT_TIME)){
            holder.backTimeText.setText("");
            holder.lineNodeView.setSelectIndex(4, false);
        } else {
            holder.backTimeText.setText(TimeUtils.getDateTimeByFormat(backTime, "HH:mm:ss"));
            holder.lineNodeView.setSelectIndex(4, true);
        }

        // Redraws the node view once, after all five selection flags have been set.
        holder.lineNodeView.invalidate();

        // Waiting and total times are shown as the strings the entity provides, with no
        // formatting.
        holder.unloadUsedTimeText.setText(TextUtils.isEmpty(distributionExtra.getWaitUnloadingTime()) ? "" : distributionExtra.getWaitUnloadingTime());
        holder.totalUsedTimeText.setText(TextUtils.isEmpty(distributionExtra.getSumTime()) ? "" : distributionExtra.getSumTime());
        // The delivery code is inserted into a string resource format.
        holder.distributionCodeText.setText(mContext.getString(R.string.vehicleControl_formatString, distributionExtra.getCode()));
    }

    /**
     * The position is used as the id, so ids are not stable when the list changes before this
     * item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds view lookups only. There is no click handling here, so expansion depends entirely on
     * outside calls to showDistributionExtraInfo.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView dateText;
        TextView vehicleCodeText;
        TextView vehicleVolumeText;
        TextView vehicleCountText;
        TextView driverNameText;
        TextView statusText;

        TextView startTimeText;
        TextView arriveTimeText;
        TextView unloadTimeText;
        TextView outTimeText;
        TextView backTimeText;
        TextView unloadUsedTimeText;
        TextView totalUsedTimeText;
        TextView distributionCodeText;
        LineNodeView lineNodeView;
        LinearLayout extraInfoGroup;

        public ViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.date_text);
            timeText = (TextView) itemView.findViewById(R.id.time_text);
            vehicleCodeText = (TextView) itemView.findViewById(R.id.vehicleCode_text);
            vehicleCountText = (TextView) itemView.findViewById(R.id.vehicleCount_text);
            vehicleVolumeText = (TextView) itemView.findViewById(R.id.vehicleVolume_text);
            driverNameText = (TextView) itemView.findViewById(R.id.driverName_text);
            statusText = (TextView) itemView.findViewById(R.id.status_text);

            startTimeText = (TextView) itemView.findViewById(R.id.outCompanyTime_text);
            arriveTimeText = (TextView) itemView.findViewById(R.id.arriveFactoryTime_text);
            unloadTimeText = (TextView) itemView.findViewById(R.id.unloadTime_text);
            outTimeText = (TextView) itemView.findViewById(R.id.outFactoryTime_text);
            backTimeText = (TextView) itemView.findViewById(R.id.backCompanyTime_text);
            unloadUsedTimeText = (TextView) itemView.findViewById(R.id.unloadUsedTime_text);
            totalUsedTimeText = (TextView) itemView.findViewById(R.id.totalUsedTime_text);
            distributionCodeText = (TextView) itemView.findViewById(R.id.distributionCode_text);
            // Custom view whose nodes 0 to 4 are selected individually by updateExtraInfo.
            lineNodeView = (LineNodeView) itemView.findViewById(R.id.lineNode);

            extraInfoGroup = (LinearLayout) itemView.findViewById(R.id.extraInfo_group);
        }
    }
}
