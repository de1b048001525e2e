/*
 * Feeds a RecyclerView with route plans. Each row shows the project name, rank and volume, project
 * address, bracketed code, construction site and production start time. The list may come as given
 * from the constructor, be replaced by setRoutePlans or grow through addRoutePlans; getItem and
 * getItemCount treat a missing list as empty.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.RoutePlan;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;

public class RoutePlanDisAdapter extends
        ImageBaseAdapter<RoutePlanDisAdapter.RoutePlanViewHolder> {
    private List<RoutePlan> routePlans ;
    private DecimalFormat df = new DecimalFormat("0.0");

    public RoutePlanDisAdapter(Context context, List<RoutePlan> routePlans) {
        super(context);
        // The list is kept as passed, so null here just gives a count of 0.
        this.routePlans = routePlans;
    }
    
    public void setRoutePlans(List<RoutePlan> list){
        this.routePlans = list;
        // Null becomes an empty list rather than staying null.
        if(routePlans == null){
            this.routePlans = new ArrayList<RoutePlan>();
        }
        notifyDataSetChanged();
    }
    public void addRoutePlans(List<RoutePlan> list){
        // Null or empty pages return early without a refresh.
        if(list == null || list.size() == 0 ){
            return;
        }
        if(routePlans == null){
            this.routePlans = new ArrayList<RoutePlan>();
        }
        this.routePlans.addAll(list);
        notifyDataSetChanged();
    }
    
    public RoutePlan getItem(int position){
        if(routePlans == null || position > routePlans.size()-1){
            return null;
        }
        return routePlans.get(position);
    }

    @Override
    public RoutePlanViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.route_plan_item, parent, false);
        RoutePlanViewHolder viewHolder = new RoutePlanViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RoutePlanViewHolder holder,
            int position) {
        RoutePlan rp = getItem(position);
        // TextUtils.isEmpty is also true for null, so missing text fields show as blank.
        holder.tvProjectName.setText(TextUtils.isEmpty(rp.getProjectName()) ? "" : rp.getProjectName());
        
        // A full-width space joins the rank and the volume string. The volume is formatted to one
        // decimal and passed into the string resource, e.g. 8 becomes 8.0.
        String rankVolumeStr = rp.getRank() + "　" +  mContext.getString(R.string.vehicleManager_volume_number, df.format(rp.getVolume()));
        holder.tvRankVolume.setText(rankVolumeStr);
        holder.tvProjectAddr.setText(TextUtils.isEmpty(rp.getProjectAddress()) ? "" : rp.getProjectAddress());
        // Code 123 shows as [123].
        holder.tvDisCode.setText("[" + rp.getCode() + "]");
        holder.tvConstructionSite.setText(TextUtils.isEmpty(rp.getConstructionSite()) ? "" : rp.getConstructionSite());
        holder.tvDisStartTime.setText(TimeUtils.getShortDateTime(rp.getProductionTime()));
    }

    @Override
    public int getItemCount() {
        return routePlans == null ? 0 : routePlans.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    class RoutePlanViewHolder extends RecyclerView.ViewHolder{
        TextView tvProjectName;
        TextView tvRankVolume;
        TextView tvProjectAddr;
        TextView tvDisCode;
        TextView tvConstructionSite;
        TextView tvDisStartTime;
        public RoutePlanViewHolder(View itemView) {
            super(itemView);
            tvProjectName = (TextView) itemView.findViewById(R.id.tv_project_name);
            tvRankVolume = (TextView) itemView.findViewById(R.id.tv_mission_state);
            tvProjectAddr = (TextView) itemView.findViewById(R.id.tv_project_addr);
            tvDisCode = (TextView) itemView.findViewById(R.id.tv_dis_code);
            tvConstructionSite = (TextView) itemView.findViewById(R.id.tv_construction_site);
            tvDisStartTime = (TextView) itemView.findViewById(R.id.tv_dis_start_time);
        }
    }

}
