/*
 * Lists per-project order statistics in a RecyclerView, showing project name, salesman, ordered
 * quantity, dispatched volume and a contract marker. setStatistics replaces the list, and
 * addStatistics appends to it, creating the list on first use. Both redraw every row, and
 * quantities are formatted with one decimal place.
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
import tj.proj.org.aprojectenterprise.entitys.OrderStatistics;

public class OrderStatisticsAdapter2 extends ImageBaseAdapter<OrderStatisticsAdapter2.ViewHolder> {

    /**
     * Null until setStatistics or addStatistics is called, and getItemCount reports zero until
     * then.
     */
    private List<OrderStatistics> statistics;

    /**
     * The pattern 0.0 keeps one decimal, so 12.34 becomes 12.3 and 5 becomes 5.0.
     */
    private DecimalFormat df = new DecimalFormat("0.0");

    public OrderStatisticsAdapter2(Context context) {
        super(context);
    }

    public void setStatistics(List<OrderStatistics> statistics) {
        this.statistics = statistics;
        notifyDataSetChanged();
    }

    public void addStatistics(List<OrderStatistics> statistics) {
        if (this.statistics == null) this.statistics = new ArrayList<>();
        // The given list must not be null, because addAll is called on it.
        this.statistics.addAll(statistics);
        notifyDataSetChanged();
    }

    public OrderStatistics getItem(int position) {
        // A null list or a position past the end gives null.
        if (statistics == null || position > statistics.size() - 1) return null;
        return statistics.get(position);
    }

    @Override
    public OrderStatisticsAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_order_sst2_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderStatisticsAdapter2.ViewHolder holder, int position) {
        OrderStatistics item = getItem(position);
        holder.projectNameText.setText(item.getProjectName());
        holder.salesManText.setText(item.getBSalesman());
        holder.orderNumberText.setText(df.format(item.getNumber()));
        holder.distributionNumberText.setText(df.format(item.getSendedVolume()));
        // The contract tag is shown only for contract projects. For all other projects, GONE
        // removes it and its space from the row.
        holder.contractTag.setVisibility(item.isContract() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return statistics == null ? 0 : statistics.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not values tied to the statistic.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView contractTag;
        TextView projectNameText;
        TextView salesManText;
        TextView orderNumberText;
        TextView distributionNumberText;

        public ViewHolder(View v) {
            super(v);
            contractTag = (TextView) v.findViewById(R.id.contractProject_text);
            projectNameText = (TextView) v.findViewById(R.id.projectName_text);
            salesManText = (TextView) v.findViewById(R.id.salesManName_text);
            orderNumberText = (TextView) v.findViewById(R.id.orderNumber_text);
            distributionNumberText = (TextView) v.findViewById(R.id.distributionNumber_text);
        }
    }
}
