/*
 * Feeds a RecyclerView with one row of statistics per vehicle. setVolumes replaces the list of
 * StatisticsInfo and addVolumes appends to it; both refresh the whole list. onBindViewHolder
 * copies the row's vehicle code, volume, count and distance into the four TextViews that each
 * ViewHolder looks up once when its row is inflated. Volume and distance are printed with one
 * decimal and the count as a whole number.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.StatisticsInfo;

public class StatisticsAdapter extends ImageBaseAdapter<StatisticsAdapter.ViewHolder>{
    private List<StatisticsInfo> mVolumes = new ArrayList<>();
    /**
     * The pattern "0.0" always prints exactly one fractional digit, so 12 becomes "12.0" and 3.46
     * becomes "3.5".
     */
    private DecimalFormat df = new DecimalFormat("0.0");

    public StatisticsAdapter(Context context) {
        super(context);
    }
    public void setVolumes(List<StatisticsInfo> volumes) {
        // The list is kept by reference, so a later addVolumes appends into the caller's list. A
        // null list makes getItemCount return 0.
        mVolumes = volumes;
        notifyDataSetChanged();
    }

    public void addVolumes(List<StatisticsInfo> events) {
        // This runs before the empty-input check, so a null left by setVolumes(null) is replaced
        // even when nothing gets added.
        if (mVolumes == null) {
            mVolumes = new ArrayList<>();
        }
        if (events == null || events.size() == 0)
            return;
        mVolumes.addAll(events);
        notifyDataSetChanged();
    }

    public StatisticsInfo getItem(int position) {
        // Returns null when there is no list or the position is at or past the end, for example
        // position 5 on a list of five items.
        if (mVolumes == null || position > (mVolumes.size() - 1)) {
            return null;
        }
        return mVolumes.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_statistics_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Reads the list directly rather than through getItem, since RecyclerView only passes
        // positions below getItemCount.
        StatisticsInfo item = mVolumes.get(position);
        viewHolder.vehicleCodeText.setText(item.getVehicleCode());
        viewHolder.distributionVolumeText.setText(df.format(item.getVolume()));
        viewHolder.distributionCountText.setText(String.valueOf(item.getCount()));
        viewHolder.distributionDistanceText.setText(df.format(item.getDistance()));
    }

    @Override
    public int getItemCount() {
        return mVolumes == null ? 0 : mVolumes.size();
    }

    @Override
    public long getItemId(int pos) {
        // The id is the position, so ids shift whenever items are inserted ahead of a row.
        return pos;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView vehicleCodeText;
        private TextView distributionVolumeText;
        private TextView distributionCountText;
        private TextView distributionDistanceText;

        public ViewHolder(View itemView) {
            super(itemView);

            vehicleCodeText = (TextView) itemView.findViewById(R.id.vehicle_code);
            distributionVolumeText = (TextView) itemView.findViewById(R.id.distribution_volume);
            distributionCountText = (TextView) itemView.findViewById(R.id.distribution_count);
            distributionDistanceText = (TextView) itemView.findViewById(R.id.distribution_distance);
        }
    }
}
