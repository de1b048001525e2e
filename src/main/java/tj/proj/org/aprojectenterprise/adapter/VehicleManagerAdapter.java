/*
 * Binds a list of Vehicle entries to RecyclerView rows showing code, plate number, driver name and
 * capacity, and reports taps on each row's edit, enable/disable and phone widgets to one
 * VehicleOperationCallBack. The list lives in mVehicles and is changed in place by the add and
 * remove methods, each followed by notifyDataSetChanged so every row is rebound. Each bind stores
 * the row's Vehicle as the tag of its clickable views, and the one shared listener reads that tag
 * back, so a callback gets whichever vehicle that view was last bound to. Taps before setCallBack
 * is called are dropped.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.Vehicle;

public class VehicleManagerAdapter extends ImageBaseAdapter<VehicleManagerAdapter.ViewHolder> {

    /**
     * Held by reference: setVehicles stores the caller's list object itself, so later addDrivers,
     * addDriver and removeDriver change that same list.
     */
    private List<Vehicle> mVehicles;
    private Drawable telDrawable;
    private VehicleOperationCallBack mCallBack;

    public VehicleManagerAdapter(Context context) {
        super(context);
        mVehicles = new ArrayList<>();
        // Loaded once and shared by every row; setBounds with its minimum size is needed because
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing for a
        // drawable without bounds.
        telDrawable = ContextCompat.getDrawable(context, R.mipmap.dian_hua);
        telDrawable.setBounds(0, 0, telDrawable.getMinimumWidth(), telDrawable.getMinimumHeight());
    }

    /**
     * Replaces the whole list; null is accepted, getItemCount then returns 0, and the add methods
     * create a fresh list on their next call.
     */
    public void setVehicles(List<Vehicle> drivers) {
        mVehicles = drivers;
        notifyDataSetChanged();
    }

    public void addDrivers(List<Vehicle> drivers) {
        if (mVehicles == null) {
            mVehicles = new ArrayList<>();
        }
        // Appends at the end, unlike addDriver, which inserts at the top.
        mVehicles.addAll(drivers);
        notifyDataSetChanged();
    }

    public void addDriver(Vehicle driver) {
        if (driver == null) return;
        if (mVehicles == null) {
            mVehicles = new ArrayList<>();
        }
        // Index 0 puts the new vehicle first; e.g. with [A, B], adding C gives [C, A, B].
        mVehicles.add(0, driver);
        notifyDataSetChanged();
    }

    public void removeDriver(Vehicle driver) {
        if (driver == null || mVehicles == null) return;
        // List.remove(Object) matches by equals and drops only the first match; with no match the
        // list is unchanged but the view is still refreshed.
        mVehicles.remove(driver);
        notifyDataSetChanged();
    }

    /**
     * The widgetType values a receiver gets are fixed by the switch in mListener below.
     */
    public interface VehicleOperationCallBack {
        /**
         * @param vehicle
         * @param widgetType 0->the edit button;1->the op button;2:the tel button
         */
        void onWidgetClick(Vehicle vehicle, int widgetType);
    }

    public void setCallBack(VehicleOperationCallBack callBack) {
        mCallBack = callBack;
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mCallBack == null) return;

            Vehicle vehicle = (Vehicle) v.getTag();

            // The view id chooses the widgetType, so these ids must be the ones the ViewHolder
            // looks up; a view with any other id produces no callback.
            switch (v.getId()) {
                case R.id.vm_vehicle_btn_edit:
                    mCallBack.onWidgetClick(vehicle, 0);
                    break;
                case R.id.vm_vehicle_btn_disable:
                    mCallBack.onWidgetClick(vehicle, 1);
                    break;
                case R.id.vm_vehicle_tel:
                    mCallBack.onWidgetClick(vehicle, 2);
                    break;

            }

        }
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_vehicle_manager_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Vehicle vehicle = mVehicles.get(position);

        holder.vehicleCode.setText(vehicle.getVehicleCode());
        holder.vehicleName.setText(vehicle.getCarNumber());
        holder.vehicleTel.setText(vehicle.getDriverName());

        // The phone icon shows only when the driver has a phone number; the else branch clears it
        // because a recycled row may still carry the icon from an earlier vehicle.
        if (!TextUtils.isEmpty(vehicle.getDriverPhone())) {
            holder.vehicleTel.setCompoundDrawables(null, null, telDrawable, null);
        } else {
            holder.vehicleTel.setCompoundDrawables(null, null, null, null);
        }

        holder.editButton.setTag(vehicle);
        holder.editButton.setOnClickListener(mListener);

        holder.disableButton.setTag(vehicle);
        holder.disableButton.setOnClickListener(mListener);

        // isState drives the state image's enabled flag and the disable button's selected flag and
        // label together; both branches set all three so a recycled row keeps none of its old
        // state.
        if (vehicle.isState()) {
            holder.vehicleState.setEnabled(true);
            holder.disableButton.setSelected(true);
            holder.disableButton.setText("休息");
        } else {
            holder.vehicleState.setEnabled(false);
            holder.disableButton.setSelected(false);
            holder.disableButton.setText("启用");
        }

        // Listener and tag are set on every bind so the tag always names the vehicle now shown in
        // this row.
        holder.vehicleTel.setOnClickListener(mListener);
        holder.vehicleTel.setTag(vehicle);

        holder.vehicleVolume.setText(mContext.getString(R.string.vehicleManager_volume_number,vehicle.getCapacity()));
    }

    @Override
    public int getItemCount() {
        return mVehicles == null ? 0 : mVehicles.size();
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing for a null list, a negative
     * position or one at or past the size; e.g. with 3 vehicles, position 3 gives null.
     */
    public Vehicle getItem(int position) {
        return mVehicles == null || position < 0 || !(mVehicles.size() > position) ? null : mVehicles.get(position);
    }

    /**
     * Ids are positions, so they do not follow a vehicle when addDriver inserts at index 0.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the row's views once per inflated row so each bind can set them without
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView vehicleName;
        private TextView vehicleVolume;
        private TextView vehicleTel;
        private TextView vehicleCode;

        private ImageView vehicleState;

        private TextView editButton;
        private TextView disableButton;

        public ViewHolder(View itemView) {
            super(itemView);

            vehicleName = (TextView) itemView.findViewById(R.id.vm_vehicle_car_number);
            vehicleVolume = (TextView) itemView.findViewById(R.id.vm_vehicle_volume);
            vehicleTel = (TextView) itemView.findViewById(R.id.vm_vehicle_tel);
            vehicleCode = (TextView) itemView.findViewById(R.id.vm_vehicle_code);
            vehicleState = (ImageView) itemView.findViewById(R.id.vm_vehicle_state);
            editButton = (TextView) itemView.findViewById(R.id.vm_vehicle_btn_edit);
            disableButton = (TextView) itemView.findViewById(R.id.vm_vehicle_btn_disable);
        }
    }
}
