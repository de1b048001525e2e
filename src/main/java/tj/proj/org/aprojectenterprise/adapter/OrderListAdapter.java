/*
 * Lists orders in a RecyclerView, one row per Order, showing code, grade, quantity, site, project
 * name, status and a time line. setData replaces the list and addData appends to it, and both
 * redraw the whole list. Each of them turns null input into an empty list. At bind time the Order
 * fills its own status view, and its time mode picks the label shown before the formatted
 * production time.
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
import tj.proj.org.aprojectenterprise.entitys.Order;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;

public class OrderListAdapter extends ImageBaseAdapter<OrderListAdapter.ViewHolder> {

    /**
     * 订货单信息列表
     */
    private List<Order> orders;

    public OrderListAdapter(Context context) {
        super(context);
    }

    public void setData(List<Order> orders) {
        // Null becomes an empty list, so getItem and addData afterwards always work on a real
        // list.
        this.orders = orders == null ? new ArrayList<Order>() : orders;
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public void addData(List<Order> orders) {
        // Null input appends nothing. If setData was never called, the list is created on first
        // use.
        if (orders == null) orders = new ArrayList<>();
        if (this.orders == null)
            this.orders = new ArrayList<>();
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    public Order getItem(int position) {
        if (orders == null || position > orders.size() - 1)
            return null;
        return orders.get(position);
    }

    @Override
    public OrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_order_check_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Order newOrder = getItem(position);
        holder.tvCode.setText(newOrder.getCode());
        holder.tvRank.setText(newOrder.getRank() + "\u3000\u3000" + String.valueOf(newOrder.getNumber()) + mContext.getString(R.string.M3) + "\u3000\u3000" + newOrder.getConstructionSite());
        // The Order writes its status into the state view itself.
        newOrder.setStatus(holder.tvState);

        holder.tvCompanyName.setText(newOrder.getProjectName());

        String date = TimeUtils.getShortDateTime(newOrder.getProductionTime());
        // Modes 0 and 2 label the time as production time, 3 as waiting for a call, and 1 as
        // arrival time. Any other mode leaves whatever text the holder had from its previous
        // binding.
        switch (newOrder.getTimeMode()) {
            case 0:
            case 2:
                holder.tvProductionTime.setText("生产时间\u2000" + date);
                break;
            case 3:
                holder.tvProductionTime.setText("等待电话\u2000" + date);
                break;
            case 1:
                holder.tvProductionTime.setText("到达时间\u2000" + date);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not values tied to the order, so they change when the list is
        // replaced.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvCode;
        TextView tvRank;
        TextView tvState;
        TextView tvCompanyName;
        TextView tvProductionTime;

        public ViewHolder(View view) {
            super(view);

            tvCode = (TextView) view.findViewById(R.id.order_check_code);
            tvRank = (TextView) view.findViewById(R.id.order_check_rank_cst_number);
            tvState = (TextView) view.findViewById(R.id.order_check_state);
            tvCompanyName = (TextView) view.findViewById(R.id.order_check_company_name);

            tvProductionTime = (TextView) view.findViewById(R.id.order_check_production_time);
        }
    }
}
