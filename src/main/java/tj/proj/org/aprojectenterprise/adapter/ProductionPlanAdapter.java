/*
 * Lists production plans as RecyclerView rows with no expand state. Plans come from the
 * constructor, from setProductionPlans or from addProductionPlans. onBindViewHolder reads each
 * plan through getItem and writes its code, product, volume, site, unloading mode, contact and
 * timing into the row. It chooses a one-character label from the plan's time mode. It hides the
 * divider under the last row.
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
import tj.proj.org.aprojectenterprise.entitys.ProductionPlan;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;

public class ProductionPlanAdapter extends ImageBaseAdapter<ProductionPlanAdapter.ProductionPlanViewHolder> {

    /**
     * May be null when the constructor received null; getItemCount and getItem treat that as an
     * empty list.
     */
    private List<ProductionPlan> productionPlans;

    /**
     * Keeps the given list as is, without copying it or replacing null.
     */
    public ProductionPlanAdapter(Context context, List<ProductionPlan> plans) {
        super(context);
        this.productionPlans = plans;
    }

    /**
     * A null argument becomes a new empty list, so after this call the field is never null.
     */
    public void setProductionPlans(List<ProductionPlan> productionPlans) {
        this.productionPlans = productionPlans == null ? new ArrayList<ProductionPlan>() : productionPlans;
        notifyDataSetChanged();
    }

    /**
     * Null input is treated as an empty page. The field is created if it is missing, so appending
     * always works, and it appends into whatever list object the adapter currently holds.
     */
    public void addProductionPlans(List<ProductionPlan> productionPlans) {
        if (productionPlans == null) productionPlans = new ArrayList<>();
        if (this.productionPlans == null) this.productionPlans = new ArrayList<>();

        this.productionPlans.addAll(productionPlans);
        notifyDataSetChanged();
    }

    /**
     * Null when there are no plans or the position is past the end.
     */
    public ProductionPlan getItem(int position){
        if (productionPlans == null || position > productionPlans.size() - 1) return null;
        return productionPlans.get(position);
    }

    @Override
    public ProductionPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.production_plan_item_layout, parent, false);
        return new ProductionPlanViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ProductionPlanViewHolder holder, int position) {
        // Binds one plan. The volume is built from String.valueOf of the number inside the
        // cubic-metre string resource, not from a DecimalFormat.
        ProductionPlan plan = getItem(position);
        final String code = plan.getCode();
        holder.tvCode.setText(code);
        holder.tvRank.setText(plan.getProductName());
        holder.tvVolume.setText(mContext.getString(R.string.suffixM3, String.valueOf(plan.getNumber())));
        holder.tvUnit.setText(TextUtils.isEmpty(plan.getConstructionSite()) ? "" : plan.getConstructionSite());
        holder.tvUnload.setText(plan.getUnloadingMode() == null ? "" : plan.getUnloadingMode());
        // Shows the contact person if present and falls back to the contact phone. Both go into
        // the same view.
        String phone = plan.getContactPerson();
        if (TextUtils.isEmpty(phone)) {
            phone = plan.getContactPhone();
        }
        holder.tvPhone.setText(phone);
        holder.tvProjectName.setText(plan.getProjectName());

        // Modes 0 and 2 share the "产" label, 1 gives "到" and 3 gives "等". Any other mode leaves
        // the label unchanged, so a recycled holder keeps the text from the plan it showed before.
        int timeMode = plan.getTimeMode();
        switch (timeMode) {
            case 0:
            case 2:
                holder.tvTimeType.setText("产");
                break;
            case 1:
                holder.tvTimeType.setText("到");
                break;
            case 3:
                holder.tvTimeType.setText("等");
                break;
        }
        holder.tvTime.setText(TimeUtils.getTime(plan.getProductionTime()));
        // The divider is hidden only on the last position. For example, with 3 plans the row at
        // position 2 has no divider. A later addProductionPlans rebinds everything, so that row
        // regains its divider.
        holder.diverLine.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return productionPlans == null ? 0 : productionPlans.size();
    }

    /**
     * The position is used as the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's views once per holder; no listeners are attached here.
     */
    class ProductionPlanViewHolder extends RecyclerView.ViewHolder {
        View diverLine;
        TextView tvCode,
                tvRank,
                tvVolume,
                tvProjectName,
                tvUnit,
                tvUnload,
                tvTime,
                tvTimeType,
                tvPhone;

        public ProductionPlanViewHolder(View itemView) {
            super(itemView);
            tvCode = (TextView) itemView.findViewById(R.id.plan_order_number);
            tvRank = (TextView) itemView.findViewById(R.id.plan_order_rank);
            tvVolume = (TextView) itemView.findViewById(R.id.plan_order_volume);
            tvUnit = (TextView) itemView.findViewById(R.id.plan_order_unit);
            tvPhone = (TextView) itemView.findViewById(R.id.plan_phone);
            tvTime = (TextView) itemView.findViewById(R.id.plan_product_time);
            tvTimeType = (TextView) itemView.findViewById(R.id.plan_product_time_tag);
            tvProjectName = (TextView) itemView.findViewById(R.id.plan_project_name);
            tvUnload = (TextView) itemView.findViewById(R.id.plan_unload);
            diverLine = itemView.findViewById(R.id.diverLine);

        }
    }
}
