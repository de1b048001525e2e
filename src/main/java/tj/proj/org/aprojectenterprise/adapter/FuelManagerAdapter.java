/*
 * Backs a RecyclerView of per-vehicle fuel rows showing vehicle code, car number, mileage and fuel
 * amount. The input icon on each row carries its FuelManager as a view tag. One shared click
 * listener reads that tag and forwards the item to the callback registered with setCallBack.
 * setFuels and addFuels replace or extend the list, then refresh all rows.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.FuelManager;

public class FuelManagerAdapter extends ImageBaseAdapter<FuelManagerAdapter.ViewHolder> {

    private List<FuelManager> mFuels = new ArrayList<>();
    /**
     * The pattern always yields two decimals, e.g. 12.5 becomes "12.50" and 0.3 becomes "0.30".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private WidgetClickCallBack mCallBack;

    /**
     * One listener serves every row; the row's item comes from the tag, so no per-row listener
     * objects are created. A click with no tag or no callback does nothing.
     */
    private View.OnClickListener inputClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FuelManager fuel = (FuelManager) v.getTag();
            if(fuel != null && mCallBack != null){
                mCallBack.onFuelInput(fuel);
            }
        }
    };

    public FuelManagerAdapter(Context context) {
        super(context);
    }

    public void setFuels(List<FuelManager> list){
        // Null becomes an empty list so the field stays non-null after this call.
        mFuels = (list == null) ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void addFuels(List<FuelManager> list){
        // A null argument is treated as empty and appends nothing.
        if(list == null) list = new ArrayList<>();
        if(mFuels == null) mFuels = new ArrayList<>();
        mFuels.addAll(list);
        notifyDataSetChanged();
    }

    public void setCallBack(WidgetClickCallBack callBack){
        mCallBack = callBack;
    }

    public FuelManager getItem(int position) {
        if (mFuels != null && position <= mFuels.size() - 1) {
            return mFuels.get(position);
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fuel_manager_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount, so direct list access stays in
        // range.
        FuelManager item = mFuels.get(position);
        holder.tvVehicleCode.setText(item.getVehicleCode());
        // The string resources take the value as a format argument; mileage is pre-formatted to
        // two decimals.
        holder.tvCarNumber.setText(mContext.getString(R.string.fuelManager_car_number,item.getCarNumber()));
        holder.tvDistance.setText(mContext.getString(R.string.fuelManager_distance,df.format(item.getMileage())));
        holder.tvFuels.setText(df.format(item.getFuelNumber()));
        holder.ivFuelInput.setOnClickListener(inputClick);
        // The tag is rewritten on every bind, so a recycled row reports its current item and not
        // the one it showed before.
        holder.ivFuelInput.setTag(item);
    }

    @Override
    public int getItemCount() {
        return (mFuels == null) ? 0 : mFuels.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so appending keeps existing ids but replacing the list can reuse
        // them for other items.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvVehicleCode;
        TextView tvCarNumber;
        TextView tvDistance;
        TextView tvFuels;
        ImageView ivFuelInput;
        public ViewHolder(View itemView) {
            super(itemView);
            tvVehicleCode = (TextView) itemView.findViewById(R.id.fuel_manager_list_vehicle_code);
            tvCarNumber = (TextView) itemView.findViewById(R.id.fuel_manager_list_car_number);
            tvDistance = (TextView) itemView.findViewById(R.id.fuel_manager_list_distance);
            tvFuels = (TextView) itemView.findViewById(R.id.fuel_manager_list_fuels);
            ivFuelInput = (ImageView) itemView.findViewById(R.id.fuel_manager_list_fuel_input);
        }
    }

    /**
     * Receives the item whose input icon was tapped.
     */
    public interface WidgetClickCallBack{
        void onFuelInput(FuelManager fuel);
    }
}
