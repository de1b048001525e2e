/*
 * Feeds a RecyclerView with production statistics rows, each showing a name plus order and
 * distribution volumes to one decimal. The constructor's type picks the row mode. With 2, each row
 * shows the salesman and a toggle that expands a nested list of that salesman's projects; any
 * other value shows only the project name. At most one row is expanded at a time, tracked by
 * expandIndex, which the shared click listener sets and setStatics clears. Expanding works by
 * rebinding every row, so onBindViewHolder rebuilds or hides the nested list based on that index.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.ProductionSalesmanProject;
import tj.proj.org.aprojectenterprise.entitys.StaticsProject;

public class ProductionStaticsAdapter extends ImageBaseAdapter<ProductionStaticsAdapter.StaticsViewHolder> {
    /**
     * 如果type=1,按项目进行统计；type=2 按业务员统计；
     */
    private int type = 1;
    public ProductionStaticsAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }
    private List<StaticsProject> statics;
    /**
     * Replaces the whole list and resets expandIndex to -1, because a saved position would point
     * into the old data; a null list becomes an empty one, so the item count is 0.
     */
    public void setStatics(List<StaticsProject> statics) {
        this.statics = statics;
        this.expandIndex = -1;
        if(this.statics == null){
            this.statics = new ArrayList<StaticsProject>();
        }
        notifyDataSetChanged();
    }
    /**
     * Appends a page and keeps the current expansion, since existing positions do not move; list
     * must be non-null for addAll.
     */
    public void addStatics(List<StaticsProject> list){
        if(this.statics == null){
            this.statics = new ArrayList<>();
        }
        this.statics.addAll(list);
        notifyDataSetChanged();
    }
    
    public StaticsProject getItem(int position){
        // Positions past the end give null, e.g. with 3 rows position 3 is greater than 2.
        if(statics == null || position > statics.size()-1 ){
            return null;
        }
        return statics.get(position);
    }

    @Override
    public StaticsViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.production_statics_item, parent, false);
        StaticsViewHolder viewHolder = new StaticsViewHolder(view);
        return viewHolder;
    }
    
    /**
     * Pattern 0.0 keeps one decimal digit, so 12.34 shows as 12.3 and 5 as 5.0.
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Adapter position of the expanded salesman row, or -1 when none is open.
     */
    private int expandIndex = -1;
    @Override
    public void onBindViewHolder(StaticsViewHolder holder,
            int position) {
        StaticsProject sp = getItem(position);
        holder.tvOrderVolume.setText(df.format(sp.getOrderVolume()));
        holder.tvDisVolume.setText(df.format(sp.getVolume()));
        
        // The position rides on the button's tag so the one shared listener knows which row was
        // tapped.
        holder.moreBtn.setTag(position);
        if(type == 2){ //type == 2 按业务员统计；
            holder.moreBtn.setVisibility(View.VISIBLE);
            // Both branches set the nested group's state because holders are recycled; otherwise a
            // holder that last showed an expanded row would keep its nested views.
            if(expandIndex == position){
                holder.moreBtn.setSelected(true);
                showSalesmanProjects(sp.getProjects(),holder);
            }else{
                holder.moreBtn.setSelected(false);
                holder.salesmanGroup.setVisibility(View.GONE);
            }
            holder.tvProjectName.setText(sp.getSaleMan() == null ? "" : sp.getSaleMan());
        }else{
            holder.moreBtn.setVisibility(View.GONE);
            holder.salesmanGroup.setVisibility(View.GONE);
            holder.tvProjectName.setText(sp.getProjectName());
        }
    }
    /**
     * Toggles the tapped button and stores its tagged position as expandIndex, or -1 when it was
     * deselected. It then rebinds all rows so any previously expanded row collapses.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            v.setSelected(!v.isSelected());
            expandIndex = v.isSelected() ? ((Integer) v.getTag()).intValue() : -1;
            notifyDataSetChanged();
        }
    };
    
    private void showSalesmanProjects(List<ProductionSalesmanProject> spList,StaticsViewHolder holder) {
        holder.salesmanGroup.setVisibility(View.VISIBLE);
        // Clearing first stops nested rows from piling up each time the same holder is rebound.
        resetSalesmanProjects(holder);
        
        if(spList == null || spList.size() == 0){
            return ;
        }
        for(ProductionSalesmanProject sp : spList){
            // One view per project, inflated without a parent and appended after the group's first
            // child.
            View view = LayoutInflater.from(mContext).inflate(R.layout.production_salesman_projects_item,null);
            TextView tvProjectName = (TextView) view.findViewById(R.id.project_name);
            TextView orderVolume = (TextView) view.findViewById(R.id.project_order_volume);
            TextView disVolume = (TextView) view.findViewById(R.id.project_distribution_volume);
            tvProjectName.setText(sp.getProjectName());
            orderVolume.setText(df.format(sp.getOrderVolume()));
            disVolume.setText(df.format(sp.getVolume()));
            holder.salesmanGroup.addView(view);
        }
    }
    private void resetSalesmanProjects(StaticsViewHolder holder) {
        // Keeps child 0 and removes the rest. Removing index 1 repeatedly works because the
        // remaining children shift down, e.g. 4 children loop three times and leave 1.
        int projectGroup = holder.salesmanGroup.getChildCount();
        if(projectGroup <= 1){
            return;
        }
        for(int i = 1; i < projectGroup; i++){
            holder.salesmanGroup.removeViewAt(1);
        }
    }
    @Override
    public int getItemCount() {
        return statics == null ? 0 : statics.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    class StaticsViewHolder extends RecyclerView.ViewHolder{
        TextView tvProjectName;
        TextView tvOrderVolume;
        TextView tvDisVolume;
        LinearLayout salesmanGroup;
        TextView moreBtn;
        public StaticsViewHolder(View itemView) {
            super(itemView);
            tvProjectName = (TextView) itemView.findViewById(R.id.tv_project_name);
            tvOrderVolume = (TextView) itemView.findViewById(R.id.tv_order_volume);
            tvDisVolume = (TextView) itemView.findViewById(R.id.tv_dis_volume);
            salesmanGroup = (LinearLayout) itemView.findViewById(R.id.salesman_group);
            moreBtn = (TextView) itemView.findViewById(R.id.show_more_btn);
            moreBtn.setOnClickListener(clickListener);
        }
    }
    
}
