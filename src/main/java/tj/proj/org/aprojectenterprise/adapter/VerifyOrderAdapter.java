/*
 * Lists orders for verification in a RecyclerView, showing order type, project, code, a combined
 * rank, quantity and site line, and a labeled time. The constructor and setData keep the list
 * non-null, with setData swapping a null argument for an empty list; addData appends and
 * removeData drops one order, each followed by notifyDataSetChanged. Each bind tags the verify
 * view with its Order so a click handler can recover the order from that view.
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

public class VerifyOrderAdapter extends ImageBaseAdapter<VerifyOrderAdapter.ViewHolder> {

    private List<Order> orders;

    public VerifyOrderAdapter(Context context) {
        super(context);
        orders = new ArrayList<>();
    }

    public void setData(List<Order> orders) {
        // A non-null argument is kept as the same list object, so later addData and removeData
        // change the caller's list.
        this.orders = orders == null ? new ArrayList<Order>() : orders;
        notifyDataSetChanged();
    }

    public void addData(List<Order> orders) {
        // Null input counts as an empty list, so addData(null) only refreshes the view.
        orders = orders == null ? new ArrayList<Order>() : orders;
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    public void removeData(Order remove) {
        if (remove == null) return;
        if (orders == null) {
            orders = new ArrayList<>();
        }
        // Matches by equals and removes only the first equal order.
        orders.remove(remove);
        notifyDataSetChanged();
    }

    public Order getItem(int position) {
        // Returns null past the end; e.g. with 3 orders, position 3 gives null.
        if (orders == null || !(position <= orders.size() - 1)) return null;
        return orders.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_order_verify_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Order order = getItem(position);

        holder.tvVerify.setTag(order);

        // The order type picks the label and the enabled/selected pair: 1 gives disabled and
        // unselected, 2 enabled and unselected, 3 enabled and selected; any other type leaves the
        // values from inflation or a previous bind.
        switch (order.getOrderType()) {
            case 1:
                holder.tvType.setEnabled(false);
                holder.tvType.setSelected(false);
                holder.tvType.setText(R.string.orderFragment_type_hnt);
                break;
            case 2:
                holder.tvType.setEnabled(true);
                holder.tvType.setSelected(false);
                holder.tvType.setText(R.string.orderFragment_type_sj);
                break;
            case 3:
                holder.tvType.setEnabled(true);
                holder.tvType.setSelected(true);
                holder.tvType.setText(R.string.orderFragment_type_bc);
                break;
        }

        holder.tvCompanyName.setText(order.getProjectName());
        holder.tvConstruction.setText(order.getCode());

        // Parts are joined with pairs of full-width spaces; e.g. rank C30, number 12 and site S
        // give C30, two spaces, 12 followed by the R.string.M3 text, two spaces, then S.
        holder.tvRank.setText(
                order.getRank()
                        + "　　" + order.getNumber()
                        + mContext.getString(R.string.M3) + "　　" + order.getConstructionSite()
        );

        String time = TimeUtils.getShortDateTime(order.getProductionTime());

        // Modes 0 and 2 share a label, while 1 and 3 get their own; the formatted production time
        // is shown below whatever the mode, and other modes keep the previous label.
        switch (order.getTimeMode()) {
            case 0:
            case 2:
                holder.tvProductionTimeType.setText("生产时间");
                break;
            case 1:
                holder.tvProductionTimeType.setText("到达时间");
                break;
            case 3:
                holder.tvProductionTimeType.setText("等待电话");
                break;
        }

        holder.tvProductionTime.setText(time);
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvType, tvCompanyName, tvVerify,   //type 订单类型      //verify  查看
                tvRank, tvConstruction,             //cstc 等级
                tvProductionTimeType,               //production_type   //生产时间/到达时间
                tvProductionTime;                   //production_time   //生产时间

        public ViewHolder(View itemView) {
            super(itemView);

            tvType = (TextView) itemView.findViewById(R.id.order_type);
            tvCompanyName = (TextView) itemView.findViewById(R.id.order_company);
            tvVerify = (TextView) itemView.findViewById(R.id.order_verify);

            tvRank = (TextView) itemView.findViewById(R.id.order_rank_cst_number);
            tvConstruction = (TextView) itemView.findViewById(R.id.order_construction);

            tvProductionTimeType = (TextView) itemView.findViewById(R.id.order_production_time_tag);
            tvProductionTime = (TextView) itemView.findViewById(R.id.order_production_time);
        }
    }
}
