/*
 * Supplies an AdapterView with circular vehicle badges built in code, each labelled with a vehicle
 * code. setSelectId marks one vehicle id and refreshes. getView then paints the matching badge
 * with the flag true and blue plus white, and every other badge with the flag false and blue
 * twice. Colors are resolved once in the constructor rather than per row.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.VehicleLocation;
import tj.proj.org.aprojectenterprise.views.VehicleCircleView;

public class FuelLineVehicleAdapter extends BaseAdapter{
    private List<VehicleLocation> mVehicles;
    private Context mContext;
    private int colorBlue;
    private int colorRed;
    private int colorWhite;
    /**
     * -1 means no selection, as long as no vehicle carries id -1.
     */
    private int selectVehicleId = -1;

    public FuelLineVehicleAdapter(Context context){
        mContext = context;
        colorBlue = context.getResources().getColor(R.color.blue);
        colorWhite = context.getResources().getColor(R.color.txt_color_white);
        colorRed = Color.parseColor("#e43939");
    }

    public void setVehicles(List<VehicleLocation> vehicles){
        // Keeps the caller's list; a null list yields a count of 0.
        mVehicles = vehicles;
        notifyDataSetChanged();
    }

    public void setSelectId(int selectVehicleId){
        this.selectVehicleId = selectVehicleId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mVehicles == null) ? 0 : mVehicles.size();
    }

    @Override
    public VehicleLocation getItem(int position) {
        return mVehicles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast is sound because createContentView is the only source of views this adapter
        // hands out.
        VehicleCircleView vehicleView = (convertView == null) ? createContentView() : (VehicleCircleView) convertView;
        VehicleLocation location = getItem(position);
        vehicleView.setText(location.getVehicleCode());
        // Compares each vehicle's id with the stored selection, so at most one id matches unless
        // ids repeat.
        if(location.getId() == selectVehicleId){
           vehicleView.setCustomPaint(true,colorBlue,colorWhite);
        }else {
            vehicleView.setCustomPaint(false,colorBlue,colorBlue);
        }
        // Both branches return the same object that was just configured.
        return convertView == null ? vehicleView : convertView;
    }

    /**
     * Badges use 12sp text centered inside the circle.
     */
    private VehicleCircleView createContentView(){
        VehicleCircleView  vehicleView = new VehicleCircleView(mContext);
        vehicleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        vehicleView.setGravity(Gravity.CENTER);
        return vehicleView;
    }
}
