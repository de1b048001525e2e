/*
 * A RecyclerView adapter listing Vehicle rows with vehicle code, plate, driver name, a call icon
 * and a location link. The call icon is shown only when a phone number is present. Tapping the
 * location link starts VehicleLocationActivity with the vehicle's driver and car data as extras.
 * Tapping the call icon passes the stored number to PlayPhoneCallBack. Both listeners read their
 * data from view tags written during binding, so each bind refreshes tags and listeners.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.map.VehicleLocationActivity;
import tj.proj.org.aprojectenterprise.entitys.Vehicle;

public class VehicleFragmentAdapter extends ImageBaseAdapter<VehicleFragmentAdapter.ViewHolder> {

    private List<Vehicle> vehicles;
    private PlayPhoneCallBack phoneCallBack;


    public VehicleFragmentAdapter(Context mContext) {
        super( mContext );
        // Starts empty so getItemCount is 0 before any data arrives.
        vehicles = new ArrayList<>();
    }

    public void setVehicles(List<Vehicle> vehicles) {
        // A null list is ignored and the current rows stay; otherwise the caller's reference is
        // kept.
        if( vehicles == null) return;
        this.vehicles = vehicles;
        this.notifyDataSetChanged();
    }

    /**
     * The argument must not be null, since addAll would throw on it.
     */
    public void addVehicles(List<Vehicle> vehicles) {
        if (this.vehicles == null) {
            this.vehicles = new ArrayList<>();
        }
        this.vehicles.addAll( vehicles );
        this.notifyDataSetChanged();
    }

    public void setPhoneCallBack(PlayPhoneCallBack phoneCallBack) {
        this.phoneCallBack = phoneCallBack;
    }

    public Vehicle getItem(int position) {
        if(vehicles != null && position <= vehicles.size()-1) {
            return vehicles.get( position );
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from( mContext ).inflate( R.layout.vehicle_item_layout, parent, false );
        return new ViewHolder( convertView );
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Vehicle vehicle = getItem(position);
        holder.tvVehicleCode.setText( vehicle.getVehicleCode() );
        holder.tvCarNumber.setText( vehicle.getCarNumber() );
        holder.tvDriverName.setText( vehicle.getDriverName() );
        String phone = vehicle.getDriverPhone();
        // With no phone the tag is set to "" and the icon hidden, so a recycled holder never keeps
        // the previous row's number.
        if(!TextUtils.isEmpty( phone )) {
            holder.ivMakeACall.setVisibility( View.VISIBLE );
            holder.ivMakeACall.setTag( phone );
        } else {
            holder.ivMakeACall.setTag( "" );
            holder.ivMakeACall.setVisibility( View.GONE );
        }

        // The bind-time position is stored as an Integer tag, which checkButtonClick uses to look
        // the vehicle up in the current list.
        holder.tvCheckLocation.setTag( position );
        holder.tvCheckLocation.setOnClickListener( checkButtonClick );
        holder.ivMakeACall.setOnClickListener( phoneClick );

    }

    @Override
    public int getItemCount() {
        return vehicles == null ? 0 : vehicles.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 查看司机定位信息
     */
    private View.OnClickListener checkButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Integer position = (Integer) v.getTag();
            Vehicle vehicle;
            // A missing tag or a null entry in the list shows a toast instead of opening the map
            // screen.
            if(position != null && (vehicle = vehicles.get( position )) != null) {
                Intent intent = new Intent( mContext, VehicleLocationActivity.class );
                intent.putExtra( "DriverPhone", vehicle.getDriverPhone() );
                intent.putExtra( "DriverName", vehicle.getDriverName() );
                intent.putExtra( "CarNumber", vehicle.getCarNumber() );
                // The "CarId" extra is filled from getCardId.
                intent.putExtra( "CarId", vehicle.getCardId() );
                intent.putExtra( "VehicleCode", vehicle.getVehicleCode() );
                mContext.startActivity( intent );
            }else {
                Toast.makeText( mContext, "司机信息有误", Toast.LENGTH_SHORT ).show();
            }
        }
    };


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvVehicleCode;
        private TextView tvCarNumber;
        private TextView tvDriverName;
        private ImageView ivMakeACall;
        private TextView tvCheckLocation;

        public ViewHolder(View convertView) {
            super(convertView);
            tvVehicleCode = (TextView) convertView.findViewById( R.id.vehicle_code );
            tvCarNumber = (TextView) convertView.findViewById( R.id.car_number );
            tvDriverName = (TextView) convertView.findViewById( R.id.driver_name );
            ivMakeACall = ( ImageView) convertView.findViewById( R.id.make_a_call);
            tvCheckLocation = (TextView) convertView.findViewById( R.id.check_location );
        }

    }

    private View.OnClickListener phoneClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Passes the tag string as is; without a registered callback the tap does nothing.
            String phone = (String) v.getTag();
            if(phoneCallBack != null ) {
                phoneCallBack.onPlay( phone);
            }
        }
    };

    /**
     * 打电话
     */
    public interface PlayPhoneCallBack {
        /**
         * Receives the driver phone number stored on the tapped icon.
         */
        void onPlay(String phoneNumber);
    }

}
