/*
 * Lists BaseDistribution records in a RecyclerView, each row showing the code, the project name,
 * the product name, the volume with a unit and a formatted creation time. The status text is
 * written by the distribution object itself. setData replaces the list and addData appends to it,
 * each asking for a full refresh. onBindViewHolder reads through getItem into a holder that caches
 * six text views.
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
import tj.proj.org.aprojectenterprise.entitys.BaseDistribution;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;

public class DistributionCheckAdapter extends ImageBaseAdapter<DistributionCheckAdapter.ViewHolder> {

    /**
     * Starts empty, but setData stores whatever it is given, including null; getItemCount and
     * getItem handle null, and addData recreates the list.
     */
    private List<BaseDistribution> list = new ArrayList<>();


    public DistributionCheckAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the caller's list by reference, so later addData calls grow that object.
     */
    public void setData(List<BaseDistribution> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * A null argument makes addAll throw NullPointerException; only a missing backing list is
     * handled.
     */
    public void addData(List<BaseDistribution> list) {
        if (this.list == null)
            this.list = new ArrayList<>();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * With 4 items, position 4 fails 4 <= 3 and returns null.
     */
    public BaseDistribution getItem(int position) {
        if (list != null && position <= list.size() - 1)
            return list.get(position);
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_dtbcheck_item, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BaseDistribution distribution = getItem(position);
        holder.codeText.setText(distribution.getCode());
        holder.projectNameText.setText(distribution.getProjectName());
        holder.rangText.setText(distribution.getProductName());
        // The volume is concatenated with the text of the M3 string resource, with no separator
        // added here.
        holder.numberText.setText(distribution.getVolume() + mContext.getString(R.string.M3));
        // The shortened creation time is substituted as the format argument of the dtb_time string
        // resource.
        holder.timeText.setText(mContext.getString(R.string.dtb_time, TimeUtils.getShortDateTime(distribution.getCreationTime())));
        // Status wording and styling are left to the entity, which receives the TextView directly
        // and must overwrite whatever a recycled row showed.
        distribution.updateStatus(holder.statusText);
    }

    @Override
    public int getItemCount() {
        return (list == null ? 0 : list.size());
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView codeText;
        TextView projectNameText;
        TextView rangText;
        TextView numberText;
        TextView timeText;
        TextView statusText;


        public ViewHolder(View itemView) {
            super(itemView);
            codeText = (TextView) itemView.findViewById(R.id.listview_dtb_code);
            projectNameText = (TextView) itemView.findViewById(R.id.listview_dtb_project_name);
            rangText = (TextView) itemView.findViewById(R.id.listview_dtb_rang);
            numberText = (TextView) itemView.findViewById(R.id.listview_dtb_number);
            timeText = (TextView) itemView.findViewById(R.id.listview_dtb_time);
            statusText = (TextView) itemView.findViewById(R.id.listview_dtb_status);
        }
    }
}
