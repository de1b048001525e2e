/*
 * Shows vehicle warning records of one warning type in a RecyclerView, with time, vehicle code,
 * driver and a type-dependent text in each row. The warningType fixed at construction is used in
 * three places: the holder's icon and text color, the text bound for each row, and the title put
 * into the Intent. mClickListener handles a view tagged with a VehicleWarning by storing that
 * warning in the application's temporary data under "warning" and starting
 * VehicleWarningLocationsActivity with the type as "fromType".
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.map.VehicleWarningLocationsActivity;
import tj.proj.org.aprojectenterprise.entitys.VehicleWarning;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;

public class VehicleWarningAdapter extends ImageBaseAdapter<VehicleWarningAdapter.ViewHolder> {

    private int warningType;
    private List<VehicleWarning> mVehicles;
    private AProjectApplication mApplication;

    public VehicleWarningAdapter(Context context, int warningType) {
        super(context);
        this.warningType = warningType;
        // The cast requires the app's Application class to be AProjectApplication.
        mApplication = (AProjectApplication) mContext.getApplicationContext();
    }

    public void setVehicles(List<VehicleWarning> vehicles) {
        mVehicles = vehicles;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list; a null list is first replaced by a new one.
     */
    public void addVehicles(List<VehicleWarning> vehicles) {
        if (mVehicles == null) {
            mVehicles = new ArrayList<>();
        }
        mVehicles.addAll(vehicles);
        notifyDataSetChanged();
    }

    public VehicleWarning getItem(int position) {
        // Returns null for a null list or a position past the last index; e.g. with 2 warnings,
        // positions 0 and 1 are found and 2 gives null.
        if (mVehicles == null || !(position <= mVehicles.size() - 1)) return null;
        return mVehicles.get(position);
    }

    /**
     * 车辆报警跳转
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            VehicleWarning vehicle = (VehicleWarning) v.getTag();

            // A view without a VehicleWarning tag starts nothing.
            if (vehicle == null) return;

            Intent intent = new Intent(mContext, VehicleWarningLocationsActivity.class);

            // Types 1 to 4 each get a title extra; any other type starts the activity without one.
            switch (warningType) {
                case 1:
                    intent.putExtra("title", "超速报警地址");
                    break;
                case 2:
                    intent.putExtra("title", "超时报警地址");
                    break;
                case 3:
                    intent.putExtra("title", "油耗报警地址");
                    break;
                case 4:
                    intent.putExtra("title", "偷料报警地址");
                    break;
            }

            intent.putExtra("fromType", warningType);

            // Stored before startActivity so the started activity can read the warning from the
            // application.
            mApplication.addTempData("warning", vehicle);

            mContext.startActivity(intent);
        }
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_warning_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        VehicleWarning vehicle = getItem(position);

        holder.timeText.setText(TimeUtils.getTime(vehicle.getAlarmTime()));
        holder.vehicleCodeText.setText(vehicle.getVehicleCode());
        holder.driverText.setText(vehicle.getDriverName());

        // The icon's tag holds this row's warning, which is the value mClickListener reads.
        holder.locationBtn.setTag(vehicle);

        // Types 1 to 3 show the warning content and type 4 shows the car number; for other types
        // the text stays as inflated or as a previous bind left it.
        switch (warningType) {
            case 1:
            case 2:
            case 3:
                holder.warningText.setText(vehicle.getWarningContent());
                break;
            case 4:
                holder.warningText.setText(vehicle.getCarNumber());
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mVehicles == null ? 0 : mVehicles.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView timeText;
        private TextView warningText;
        private TextView vehicleCodeText;
        private TextView driverText;
        private ImageView locationBtn;

        public ViewHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.time_text);
            warningText = (TextView) itemView.findViewById(R.id.warning_text);
            vehicleCodeText = (TextView) itemView.findViewById(R.id.vehicle_code_text);
            driverText = (TextView) itemView.findViewById(R.id.driver_name_text);
            locationBtn = (ImageView) itemView.findViewById(R.id.location_btn);

            // 根据车辆报警类型
            switch (warningType) {
                // Set once per holder, which is enough because warningType never changes for an
                // adapter; only types 2 and 4 replace the layout's default icon, and type 4 also
                // darkens the text that shows the car number.
                case 2:
                    locationBtn.setImageResource(R.mipmap.icon_yellow_location);
                    break;
                case 4:
                    locationBtn.setImageResource(R.mipmap.icon_blue_location);
                    warningText.setTextColor(Color.parseColor("#ff333333"));
                    break;
            }
        }
    }
}
