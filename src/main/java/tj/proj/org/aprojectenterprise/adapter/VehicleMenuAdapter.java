/*
 * Feeds a list of VehicleLocation entries to a BaseAdapter whose cells are VehicleCircleViews
 * labeled with the vehicle code. The fromType given at construction picks what else a cell shows:
 * online and ACC state for car control, or a highlight for the selected vehicle in the warning
 * view.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.VehicleLocation;
import tj.proj.org.aprojectenterprise.views.VehicleCircleView;

public class VehicleMenuAdapter extends BaseAdapter {

    /**
     * Values for fromType; any other value leaves a cell with only its text set.
     */
    public static final int TYPE_CAR_CONTROL = 0x10;
    public static final int TYPE_CAR_WARNING = 0x11;

    private Context mContext;
    private List<VehicleLocation> mVehicles;
    private int fromType = TYPE_CAR_CONTROL;

    public VehicleMenuAdapter(Context context,int fromType) {
        this.mContext = context;
        this.fromType = fromType;
    }

    public void setVehicles(List<VehicleLocation> vehicles) {
        mVehicles = vehicles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVehicles == null ? 0 : mVehicles.size();
    }

    @Override
    public Object getItem(int position) {
        return mVehicles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VehicleCircleView view;

        if (convertView == null) {
            // Inflated with a null parent, so the layout root must itself be a VehicleCircleView
            // for this cast to succeed.
            view = (VehicleCircleView) LayoutInflater.from(mContext).inflate(R.layout.gridview_vehicle_item, null);
        } else {
            // A recycled cell is reused as it is; only the text and the state for the current
            // fromType are set again.
            view = (VehicleCircleView) convertView;
        }

        VehicleLocation vehicle = mVehicles.get(position);

        view.setText(vehicle.getVehicleCode());

        switch (fromType){
            case TYPE_CAR_CONTROL:
                view.setIsOnLine(vehicle.isState(),vehicle.isAcc());
                break;
            case TYPE_CAR_WARNING:
                view.setHighLight(vehicle.isSelected());
                break;
        }

        return view;
    }
}
