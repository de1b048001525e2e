/*
 * Lists per-driver distribution statistics in a RecyclerView, each row showing a circular avatar,
 * a name, the volume, the count and the signed volume. setDistributions replaces the list and
 * addDistributions appends to it. Both turn null into an empty list and ask for a full refresh.
 * onBindViewHolder reads each row through getItem and loads the avatar with Picasso into the
 * holder's cached views.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.CompanyDistributionSST;

public class CompanyDtbStatisticsAdapter extends ImageBaseAdapter<CompanyDtbStatisticsAdapter.CompanyDtbSSTViewHolder> {

    /**
     * Starts empty and is only assigned non-null lists, so getItemCount and getItem never see null
     * here.
     */
    private List<CompanyDistributionSST> mDistributions = new ArrayList<>();

    public CompanyDtbStatisticsAdapter(Context context) {
        super(context);
    }

    /**
     * Holds the caller's list by reference; null clears the rows.
     */
    public void setDistributions(List<CompanyDistributionSST> plans) {
        mDistributions = (plans != null ? plans : new ArrayList<CompanyDistributionSST>());
        notifyDataSetChanged();
    }

    /**
     * A null batch still triggers a refresh; appends go into the held list, possibly the caller's
     * object.
     */
    public void addDistributions(List<CompanyDistributionSST> plans) {
        plans = (plans != null ? plans : new ArrayList<CompanyDistributionSST>());
        mDistributions = (mDistributions != null ? mDistributions : new ArrayList<CompanyDistributionSST>());
        mDistributions.addAll(plans);
        notifyDataSetChanged();
    }
 
    /**
     * With 5 items, position 5 fails 5 <= 4 and returns null.
     */
    public CompanyDistributionSST getItem(int position) {
        if (mDistributions != null && position <= mDistributions.size() - 1)
            return mDistributions.get(position);
        return null;
    }

    @Override
    public CompanyDtbSSTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.company_dtb_sst_item_layout,parent,false);
        CompanyDtbSSTViewHolder holder = new CompanyDtbSSTViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(CompanyDtbSSTViewHolder holder, int position) {
        CompanyDistributionSST distribution = getItem(position);
        // A null or empty name is shown as blank text.
        holder.tvName.setText(TextUtils.isEmpty(distribution.getName()) ? "" : distribution.getName());
        holder.tvVolume.setText(String.valueOf(distribution.getVolume()));
        holder.tvCount.setText(String.valueOf(distribution.getCounts()));
        // The sign-count view shows the entity's signed volume value.
        holder.tvSignCount.setText(String.valueOf(distribution.getSignVolume()));
        // An empty URL is turned into null before loading, because Picasso rejects an empty path
        // but shows the placeholder for a null one. The image is resized to a square of the
        // icon-size dimension, and the default user icon covers loading and failure.
        Picasso.with(mContext).load(TextUtils.isEmpty(distribution.getAvatarUrl()) ? null : distribution.getAvatarUrl())
                .placeholder(R.mipmap.user_default_icon)
                .error(R.mipmap.user_default_icon)
                .resizeDimen(R.dimen.mine_user_icon_size, R.dimen.mine_user_icon_size)
                .into(holder.driverIcon);
    }

    @Override
    public int getItemCount() {
        return (mDistributions == null) ? 0 : mDistributions.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class CompanyDtbSSTViewHolder extends RecyclerView.ViewHolder{

        /**
         * Private but still reachable from the outer adapter, since it is a member of an inner
         * class.
         */
        private  CircleImageView driverIcon;
        TextView tvName;
        TextView tvCount;
        TextView tvVolume;
        TextView tvSignCount;

        public CompanyDtbSSTViewHolder(View itemView) {
            super(itemView);
            driverIcon = (CircleImageView) itemView.findViewById(R.id.company_dtb_list_driver_icon);
            tvName = (TextView) itemView.findViewById(R.id.company_dtb_list_driver_name);
            tvCount = (TextView) itemView.findViewById(R.id.company_dtb_list_count);
            tvVolume = (TextView) itemView.findViewById(R.id.company_dtb_list_volume);
            tvSignCount = (TextView) itemView.findViewById(R.id.company_dtb_list_sign_volume);
        }
    }
}
