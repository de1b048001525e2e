/*
 * A BaseAdapter for a grid of distributions. Each cell is a TextView showing the last three
 * characters of the vehicle code on a background in the distribution's GPS-state colour. The
 * distribution itself is stored as the cell's tag. setDistributions swaps the list and refreshes
 * the grid.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.DispatchDistribution;

public class VehicleInFactoryAdapter extends BaseAdapter {
    private List<DispatchDistribution> distributions;
    private Context mContext;

    public VehicleInFactoryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDistributions(List<DispatchDistribution> distributions) {
        this.distributions = distributions;
        this.notifyDataSetChanged();
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return distributions == null ? 0 : distributions.size();
    }

    /**
     * Has no null guard; the grid only asks for positions below getCount.
     */
    @Override
    public Object getItem(int position) {
        return distributions.get( position );
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView text;
        if( convertView == null) {
            // The layout's root must be a TextView. It is inflated without a parent, so its
            // layout_ attributes are not applied.
            convertView = LayoutInflater.from( mContext ).inflate( R.layout.gridview_vehicle_in_factory, null );
            text = (TextView) convertView;
        } else {
            text = (TextView) convertView;
        }

        DispatchDistribution distribution = distributions.get( position );
        text.setTag( distribution );
        String vehicleCode = distribution.getVehicleCode();
        // Codes longer than three characters are cut to their tail, so "B1024" shows "024";
        // shorter codes are shown whole, and a null code would throw.
        if(vehicleCode.length() > 3) {
            vehicleCode = vehicleCode.substring( vehicleCode.length()-3, vehicleCode.length() );
        }
        text.setText( vehicleCode );
        text.setBackgroundColor( distribution.getGpsStateColor() );
        return convertView;
    }
}
