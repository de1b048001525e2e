/*
 * Lists CommissionSST records in a RecyclerView, each row showing a name, a train-and-volume pair,
 * and a price. setProductionPlans replaces the list and addProductionPlans appends to it. Both
 * treat null as empty and ask for a full refresh. onBindViewHolder reads each record through
 * getItem and writes it into a holder that caches three text views.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.CommissionSST;

public class CommissionSSTAdapter extends ImageBaseAdapter<CommissionSSTAdapter.CommissionSSTViewHolder> {

    /**
     * Starts empty and is only ever assigned non-null lists, so the null checks below never fire.
     */
    private List<CommissionSST> mCommissions = new ArrayList<>();

    public CommissionSSTAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the caller's list by reference; null clears the rows.
     */
    public void setProductionPlans(List<CommissionSST> plans) {
        mCommissions = (plans != null ? plans : new ArrayList<CommissionSST>());
        notifyDataSetChanged();
    }

    /**
     * Appends into the held list, which may be the caller's own object after setProductionPlans.
     */
    public void addProductionPlans(List<CommissionSST> plans) {
        plans = (plans != null ? plans : new ArrayList<CommissionSST>());
        mCommissions = (mCommissions != null ? mCommissions : new ArrayList<CommissionSST>());
        mCommissions.addAll(plans);
        notifyDataSetChanged();
    }
 
    /**
     * Position 3 on a 3-item list fails 3 <= 2 and returns null.
     */
    public CommissionSST getItem(int position) {
        if (mCommissions != null && position <= mCommissions.size() - 1)
            return mCommissions.get(position);
        return null;
    }

    @Override
    public CommissionSSTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.commission_sst_item_layout,parent,false);
        CommissionSSTViewHolder holder = new CommissionSSTViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(CommissionSSTViewHolder holder, int position) {
        CommissionSST commission = getItem(position);
        // TextUtils.isEmpty covers both null and "", so a missing name shows blank text.
        holder.tvName.setText(TextUtils.isEmpty(commission.getName()) ? "" : commission.getName());
        // Joins the two values with a slash: train 3 and volume 12 show "3/12".
        holder.tvVolume.setText(commission.getTrain() + "/" + commission.getVolume());
        holder.tvPayment.setText(String.valueOf(commission.getPrice()));
    }

    @Override
    public int getItemCount() {
        return (mCommissions == null) ? 0 : mCommissions.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class CommissionSSTViewHolder extends RecyclerView.ViewHolder{

        TextView tvName;
        TextView tvVolume;
        TextView tvPayment;

        public CommissionSSTViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.commission_driver_name);
            tvVolume = (TextView) itemView.findViewById(R.id.commission_driver_volume);
            tvPayment = (TextView) itemView.findViewById(R.id.commission_driver_payment);
        }
    }
}
