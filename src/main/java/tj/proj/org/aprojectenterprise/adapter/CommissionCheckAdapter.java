/*
 * Lists DistributionCommission records in a RecyclerView, each row showing the code, the price and
 * the shortened sign time. setProductionPlans replaces the list and addProductionPlans appends to
 * it, though both take DistributionCommission lists. Both turn null into an empty list and ask for
 * a full refresh. onBindViewHolder reads through getItem into a holder that caches the row's three
 * text views.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.DistributionCommission;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;

public class CommissionCheckAdapter extends ImageBaseAdapter<CommissionCheckAdapter.CommissionCheckViewHolder> {

    /**
     * Starts empty, and every assignment in this class substitutes an empty list for null, so it
     * is never null here.
     */
    private List<DistributionCommission> mCommissions = new ArrayList<>();

    public CommissionCheckAdapter(Context context) {
        super(context);
    }

    /**
     * Stores the caller's list by reference; null clears the rows.
     */
    public void setProductionPlans(List<DistributionCommission> plans) {
        mCommissions = (plans != null ? plans : new ArrayList<DistributionCommission>());
        notifyDataSetChanged();
    }

    /**
     * A null batch counts as empty but still triggers a refresh; items are appended into whatever
     * list is held, possibly the caller's.
     */
    public void addProductionPlans(List<DistributionCommission> plans) {
        plans = (plans != null ? plans : new ArrayList<DistributionCommission>());
        mCommissions = (mCommissions != null ? mCommissions : new ArrayList<DistributionCommission>());
        mCommissions.addAll(plans);
        notifyDataSetChanged();
    }
 
    /**
     * Returns null past the end: with 2 items, position 2 fails 2 <= 1.
     */
    public DistributionCommission getItem(int position) {
        if (mCommissions != null && position <= mCommissions.size() - 1)
            return mCommissions.get(position);
        return null;
    }

    @Override
    public CommissionCheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.commission_check_item_layout,parent,false);
        CommissionCheckViewHolder holder = new CommissionCheckViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(CommissionCheckViewHolder holder, int position) {
        DistributionCommission commission = getItem(position);
        holder.tvCode.setText(commission.getCode());
        // The price is shown as String.valueOf renders it, with no unit or formatting added.
        holder.tvPayment.setText(String.valueOf(commission.getPrice()));
        // TimeUtils.getShortDateTime converts the raw sign time into the short display form.
        holder.tvTime.setText(TimeUtils.getShortDateTime(commission.getSignTime()));
    }

    @Override
    public int getItemCount() {
        return (mCommissions == null) ? 0 : mCommissions.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class CommissionCheckViewHolder extends RecyclerView.ViewHolder{

        TextView tvCode;
        TextView tvPayment;
        TextView tvTime;

        public CommissionCheckViewHolder(View itemView) {
            super(itemView);
            tvCode = (TextView) itemView.findViewById(R.id.commission_check_code);
            tvPayment = (TextView) itemView.findViewById(R.id.commission_check_payment);
            tvTime = (TextView) itemView.findViewById(R.id.commission_check_time);
        }
    }
}
