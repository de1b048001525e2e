/*
 * Shows a RecyclerView list of MissionDetail rows, each with project name, address, a bracketed
 * code, a colored state label and a production time. setMissions replaces the list and addMissions
 * appends to it, and both refresh the whole view. onBindViewHolder reads rows through getItem,
 * which returns null past the end of the list.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.MissionDetail;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;

/**
 * 我的任务适配器
 */
public class MyMissionAdapter extends ImageBaseAdapter<MyMissionAdapter.RoutePlanViewHolder> {

    /**
     * Null until setMissions or a non-empty addMissions runs; getItemCount treats null as zero
     * rows.
     */
    private List<MissionDetail> mMissions;

    public MyMissionAdapter(Context paramContext) {
        super(paramContext);
    }

    /**
     * A null argument becomes an empty list, so the adapter shows nothing instead of keeping the
     * old rows.
     */
    public void setMissions(List<MissionDetail> missions) {
        this.mMissions = missions;
        if(this.mMissions == null){
            this.mMissions = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty batch returns at once without a refresh; otherwise the list is created if
     * needed and the batch is appended in order.
     */
    public void addMissions(List<MissionDetail> missions){
        if(missions == null || missions.size() == 0){
            return;
        }
        if(mMissions == null){
            this.mMissions = new ArrayList<>();
        }
        this.mMissions.addAll(missions);
        notifyDataSetChanged();
    }

    public MissionDetail getItem(int paramInt) {
        if ((this.mMissions != null) && (paramInt <= -1 + this.mMissions.size()))
            return mMissions.get(paramInt);
        return null;
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public RoutePlanViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.route_plan_item, viewGroup,false);
        return new RoutePlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RoutePlanViewHolder holder, int i) {
        MissionDetail mission = getItem(i);
        // Null or empty project names and addresses are shown as empty text.
        holder.tvProjectName.setText(TextUtils.isEmpty(mission.getProjectName()) ? "" : mission.getProjectName());
        int state = mission.getState();
        // States 0–2 are shown as in progress and 5 or 100 as finished. Any other state clears
        // the text, so a recycled row does not keep the previous row's state.
        switch (state){
            case 0:
            case 1:
            case 2:
                holder.tvMissionState.setTextColor(Color.parseColor("#08c71a"));
                holder.tvMissionState.setText("执行中");
                break;
            case 5:
            case 100:
                holder.tvMissionState.setTextColor(Color.parseColor("#999999"));
                holder.tvMissionState.setText("已完成");
                break;
            default:
                holder.tvMissionState.setText("");
                break;
        }
        holder.tvProjectAddr.setText(TextUtils.isEmpty(mission.getProjectAddress()) ? "" : mission.getProjectAddress());
        // The code is wrapped in square brackets, so code A7 shows as [A7].
        holder.tvDisCode.setText("["+mission.getCode()+"]");
        // Every hyphen in the shortened production time is turned into a dot before display.
        String shortTime = TimeUtils.getShortDateTime(mission.getProductionTime());
        shortTime = shortTime.replace("-", ".");
        holder.tvDisStartTime.setText(shortTime);
    }

    @Override
    public int getItemCount() {
        if(mMissions == null)
            return 0;
        return mMissions.size();
    }

    /**
     * Holds the five text views of one route_plan_item row, looked up once when the holder is
     * created.
     */
    class RoutePlanViewHolder extends RecyclerView.ViewHolder {

        TextView tvProjectName;
        TextView tvMissionState;
        TextView tvProjectAddr;
        TextView tvDisCode;
        TextView tvDisStartTime;

        public RoutePlanViewHolder(View view) {
            super(view);
            tvProjectName = (TextView) view.findViewById(R.id.tv_project_name);
            tvMissionState = (TextView) view.findViewById(R.id.tv_mission_state);
            tvProjectAddr = (TextView) view.findViewById(R.id.tv_project_addr);
            tvDisCode = (TextView) view.findViewById(R.id.tv_dis_code);
            tvDisStartTime = (TextView) view.findViewById(R.id.tv_dis_start_time);
        }
    }
}
