/*
 * Feeds a RecyclerView with per-product volume statistics, one row per ProjectStatisticsVolume
 * showing the product name and three numbers to one decimal. setVolumes replaces the list and
 * addVolumes appends pages to it; getItem and getItemCount both treat a missing list as empty.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.ProjectStatisticsVolume;

public class ProjectStatisticsAdapter extends
        ImageBaseAdapter<ProjectStatisticsAdapter.ViewHolder> {
    
    private List<ProjectStatisticsVolume> mVolumes;
    private DecimalFormat df = new DecimalFormat("0.0");

    public ProjectStatisticsAdapter(Context context) {
        super(context);
    }
    
    /**
     * Accepts null, which makes getItemCount return 0.
     */
    public void setVolumes(List<ProjectStatisticsVolume> volumes){
        mVolumes = volumes;
        notifyDataSetChanged();
    }
    
    /**
     * The list is created before the empty check, so a null or empty page leaves an empty list
     * behind and skips the refresh.
     */
    public void addVolumes(List<ProjectStatisticsVolume> volumes){
        if(mVolumes ==null){
            mVolumes = new ArrayList<>();
        }
        if(volumes == null || volumes.size() ==0){
            return;
        }
        mVolumes.addAll(volumes);
        notifyDataSetChanged();
    }
    
    public ProjectStatisticsVolume getItem(int position){
        // Returns null past the end instead of throwing, e.g. position 2 when there are 2 rows.
        if(mVolumes == null || position > mVolumes.size() -1){
            return null;
        }
        return mVolumes.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_volume_sst_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProjectStatisticsVolume volume = getItem(position);
        
        // The first cell gets the product name; the other three show the number, sign volume and
        // check volume to one decimal, e.g. 7 as 7.0.
        holder.rankText.setText(volume.getProductName());
        holder.orderVolumeText.setText(df.format(volume.getNumber()));
        holder.signTextText.setText(df.format(volume.getSignVolume()));
        holder.checkTextText.setText(df.format(volume.getCheckVolume()));
    }

    @Override
    public int getItemCount() {
        return mVolumes == null ? 0 : mVolumes.size() ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        
        private TextView rankText;
        private TextView orderVolumeText;
        private TextView signTextText;
        private TextView checkTextText;
        public ViewHolder(View itemView) {
            super(itemView);
           rankText = (TextView) itemView.findViewById(R.id.volume_sst_rank);
           orderVolumeText = (TextView) itemView.findViewById(R.id.volume_sst_number);
           signTextText = (TextView) itemView.findViewById(R.id.volume_sst_sign);
           checkTextText = (TextView) itemView.findViewById(R.id.volume_sst_check);
        }

    }
}
