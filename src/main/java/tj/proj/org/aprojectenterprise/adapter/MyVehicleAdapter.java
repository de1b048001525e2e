/*
 * Shows a list of vehicles in a RecyclerView, one row per Vehicle with driver, capacity, plate,
 * vehicle code and card number. setVehicles swaps in the whole list and redraws it.
 * setSelectedVehicle stores one vehicle code, and at bind time every row whose code equals that
 * stored code has all five text views put in the selected state so the row layout can style it.
 * getItemCount and getItem both treat a null list as empty.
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
import tj.proj.org.aprojectenterprise.entitys.Vehicle;

/**
 * 我的车辆
 */
public class MyVehicleAdapter extends ImageBaseAdapter<MyVehicleAdapter.ViewHolder> {

    /**
     * Code of the selected vehicle. It starts as an empty string rather than null, so equals can
     * be called on it in onBindViewHolder.
     */
    private String vehicleCode = "";
    /**
     * 车辆列表
     */
    private List<Vehicle> vehicles = new ArrayList<>();

    public MyVehicleAdapter(Context context) {
        super(context);
    }

    public void setVehicles(List<Vehicle> vehicles) {
        this.vehicles = vehicles;
        notifyDataSetChanged();
    }

    /**
     * 设置选中车辆
     *
     * @param vehicleCode 选中车辆编号
     */
    public void setSelectedVehicle(String vehicleCode) {
        // Null or empty codes are ignored and the previous selection stays. No refresh is
        // triggered here, so rows show the new selection only when they are next bound.
        if (TextUtils.isEmpty(vehicleCode)) return;
        this.vehicleCode = vehicleCode;
    }

    public Vehicle getItem(int position) {
        // Positions past the end, and any position when the list is null, give null instead of
        // throwing.
        if (vehicles == null || position > vehicles.size() - 1)
            return null;
        return vehicles.get(position);
    }


    @Override
    public MyVehicleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_my_vehicle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Vehicle vehicle = getItem(position);
        // A vehicle with a null code is never selected. With the default empty selection, a row is
        // selected only if its own code is also empty.
        boolean isSelected = vehicleCode.equals(vehicle.getVehicleCode());
        holder.driverText.setSelected(isSelected);
        holder.volumeText.setSelected(isSelected);
        holder.licenseText.setSelected(isSelected);
        holder.carNumberText.setSelected(isSelected);
        holder.cardCodeText.setSelected(isSelected);

        holder.driverText.setText(vehicle.getDriverName());
        // Shows the capacity as String.valueOf of the value, followed by the cubic metre unit.
        holder.volumeText.setText(String.valueOf(vehicle.getCapacity()) + "m³");

        holder.licenseText.setText("车牌号:" + vehicle.getCarNumber());
        holder.carNumberText.setText("车辆编号:" + vehicle.getVehicleCode());
        // A missing or empty card id shows 无 (none) rather than a blank after the label.
        holder.cardCodeText.setText("卡号:" + (TextUtils.isEmpty(vehicle.getCardId()) ? "无" : vehicle.getCardId()));
    }

    @Override
    public int getItemCount() {
        return vehicles == null ? 0 : vehicles.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids follow positions whenever the list is replaced.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView driverText;
        private TextView volumeText;
        private TextView carNumberText;
        private TextView licenseText;
        private TextView cardCodeText;

        public ViewHolder(View view) {
            super(view);

            driverText = (TextView) view.findViewById(R.id.listview_my_vehicle_driver);
            licenseText = (TextView) view.findViewById(R.id.listview_my_vehicle_license);
            volumeText = (TextView) view.findViewById(R.id.listview_my_vehicle_volume);
            carNumberText = (TextView) view.findViewById(R.id.listview_my_vehicle_carNumber);
            cardCodeText = (TextView) view.findViewById(R.id.listview_my_vehicle_cardCode);
        }
    }
}
