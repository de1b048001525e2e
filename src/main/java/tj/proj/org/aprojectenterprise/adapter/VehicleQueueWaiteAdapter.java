/*
 * Lays out queued vehicles as a grid built from list rows: each row is a horizontal LinearLayout
 * of columnCount round TextViews, one per vehicle. getCount turns the vehicle count into a row
 * count, and getView maps each cell of a row back to a vehicle index, hiding cells past the end of
 * the list. Rows keep the number of cells they were built with, so columnCount should be set
 * before vehicles are shown. While isInQueue is true, the cell whose vehicle id equals
 * myVehicleCode is shown selected.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.QueueVehicle;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;

public class VehicleQueueWaiteAdapter extends BaseAdapter {

    private Context mContext;
    private List<QueueVehicle> vehicles;
    private int columnCount;

    private boolean isInQueue = false;

    private LinearLayout.LayoutParams params;

    private int myVehicleCode;//自己的车辆

    public VehicleQueueWaiteAdapter(Context context) {
        mContext = context;
        // Every cell is 30dp square with a 10dp margin on each side, and all cells share this one
        // LayoutParams object.
        int pixel = DensityUtil.dp2px(context, 30);
        params = new LinearLayout.LayoutParams(pixel, pixel);
        int margin = DensityUtil.dp2px(context, 10);
        params.setMargins(margin, margin, margin, margin);

        myVehicleCode = -1;
    }

    /**
     * This setter and the other field setters below do not call notifyDataSetChanged; the new
     * value shows on the next rebind.
     */
    public void setIsInQueue(boolean isInQueue) {
        this.isInQueue = isInQueue;
    }

    public void setVehicles(List<QueueVehicle> vehicles) {
        this.vehicles = vehicles;
        notifyDataSetChanged();
    }

    public void setMyVehicleCode(int myVehicleCode) {
        this.myVehicleCode = myVehicleCode;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getCount() {
        if (vehicles == null) return 0;
        // With columnCount 0, each vehicle counts as a row, but getView then builds and fills no
        // cells.
        if (columnCount == 0) return vehicles.size();
        // Ceiling division: e.g. 7 vehicles in 3 columns gives 2 + 1 = 3 rows.
        int s = vehicles.size() / columnCount + (vehicles.size() % columnCount == 0 ? 0 : 1);
        return s;
    }

    @Override
    public Object getItem(int position) {
        return vehicles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        LinearLayout linearLayout;

        if (convertView == null) {
            linearLayout = new LinearLayout(mContext);
            for (int i = 0; i < columnCount; i++) {
                TextView dis = (TextView) LayoutInflater.from(mContext).inflate(R.layout.vehicle_queue_round, null);
                linearLayout.addView(dis, params);
            }
            view = linearLayout;
        } else {
            linearLayout = (LinearLayout) convertView;
            view = convertView;
        }

        for (int i = 0; i < columnCount; i++) {

            // Row-major index: row 2 with 3 columns covers indices 6, 7 and 8; with 7 vehicles
            // only index 6 exists, so the last two cells are hidden.
            int index = i + columnCount * position;
            QueueVehicle vehicle = index < vehicles.size() ? vehicles.get(index) : null;

            // getChildAt returns null when i is beyond the cells a recycled row holds, and such
            // cells are skipped.
            TextView textView = (TextView) linearLayout.getChildAt(i);

            if (textView != null) {
                if (vehicle != null) {
                    // INVISIBLE rather than GONE keeps an empty cell's space, so a short last row
                    // stays aligned with the full rows above it.
                    if (textView.getVisibility() == View.INVISIBLE) {
                        textView.setVisibility(View.VISIBLE);
                    }
                    textView.setSelected(isInQueue && myVehicleCode == vehicle.getVehicleId());
                    textView.setText(vehicle.getVehicleCode());
                } else {
                    if (textView.getVisibility() == View.VISIBLE) {
                        textView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }


        return view;
    }

    /**
     * No row responds to clicks.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
