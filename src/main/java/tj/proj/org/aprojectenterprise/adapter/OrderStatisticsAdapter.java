/*
 * Shows order statistics rows grouped by one of three categories chosen by sstType. Type 1 fills
 * the project name, address and contact, type 2 the material name, and type 3 the salesman. The
 * category decides only the name and extra fields of a row. The three figures are always the order
 * count, signed volume and settled volume, each formatted to two decimals. setOrders replaces the
 * list and addOrders appends to it, and both redraw the whole list.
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
import tj.proj.org.aprojectenterprise.entitys.OrderStatisticsCategory;

/**
 * 订单信息统计 适配器
 */
public class OrderStatisticsAdapter extends ImageBaseAdapter<OrderStatisticsAdapter.ViewHolder> {


    /**
     * 订货按什么方式统计
     */
    private int sstType = 1;
    /**
     * 订单列表
     */
    private List<OrderStatisticsCategory> orders;

    /**
     * decimal format 格式化
     */
    private DecimalFormat df ;

    /**
     * The list passed in is kept as given and may be null, in which case getItemCount reports no
     * rows.
     */
    public OrderStatisticsAdapter(Context context, List<OrderStatisticsCategory> orders) {
        super(context);
        this.orders = orders;
        // The pattern 0.00 always shows two decimals, so 3.456 becomes 3.46 and 2 becomes 2.00.
        df = new DecimalFormat("0.00");
    }

    /**
     * 设置 订单统计类别 1：工地经理 2：材料名称 3：业务人员
     */
    public void setSstType(int sstType) {
        // Does not refresh rows already bound. Set it before setOrders, or notify the adapter
        // afterwards, for rows to switch to the new category.
        this.sstType = sstType;
    }

    public int getSstType() {
        return sstType;
    }

    public void setOrders(List<OrderStatisticsCategory> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public void addOrders(List<OrderStatisticsCategory> orders) {
        // Creates the list on first use. The given list must not be null, because addAll is called
        // on it.
        if (this.orders == null) this.orders = new ArrayList<>();
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    public OrderStatisticsCategory getItem(int position) {
        // A null list or a position past the end gives null.
        if (orders == null || position > orders.size()-1)  return null;
        return orders.get(position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_order_sst_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderStatisticsCategory category = getItem(position);
        // Only type 1 fills the address and contact fields. Other types leave them empty.
        holder.addressText.setText("");
        holder.contactText.setText("");
        // A type outside 1 to 3 leaves nameText with the holder's previous text, while address and
        // contact stay cleared.
        switch (sstType) {
            case 1://工地经理
                holder.nameText.setText(category.getProjectName());
                holder.addressText.setText(category.getProjectAddress());
                // 联系人为空时显示联系电话
                String s = category.getContactPerson();
                if (TextUtils.isEmpty(s)){
                    s = category.getContactPhone();
                }
                // Covers the case where both the contact person and the phone are empty or null,
                // so setText always receives a string.
                if(TextUtils.isEmpty(s)){
                    s = "";
                }
                holder.contactText.setText(s);
                break;
            case 2://材料名称
                holder.nameText.setText(category.getProductName());
                break;
            case 3://业务人员
                holder.nameText.setText(category.getBSalesman());
                break;
        }
        // The order count, signed volume and settled volume use the same two-decimal format for
        // every category.
        holder.countText.setText(df.format(category.getNumber()));
        holder.numberText.setText(df.format(category.getSignVolume()));
        holder.settlementText.setText(df.format(category.getCheckVolume()));
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not values tied to the item.
        return position;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView contactText;
        private TextView addressText;

        private TextView countText;
        private TextView numberText;
        private TextView settlementText;

        public ViewHolder(View view) {
            super(view);

            nameText = (TextView) view.findViewById(R.id.order_sst_name);
            contactText = (TextView) view.findViewById(R.id.order_sst_name_project_contact);//联系人/电话
            addressText = (TextView) view.findViewById(R.id.order_sst_project_address);//工程地址
            countText = (TextView) view.findViewById(R.id.order_sst_count);//总次数
            numberText = (TextView) view.findViewById(R.id.order_sst_number);//签收量
            settlementText = (TextView) view.findViewById(R.id.order_sst_settlement);//结算量

        }
    }
}
