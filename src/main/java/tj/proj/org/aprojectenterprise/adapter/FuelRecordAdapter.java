/*
 * Backs a RecyclerView of fuel records, each row showing fuel amount, mileage and a short
 * date-time from TimeUtils. setFuels replaces the list, turning null into an empty list, and
 * addFuels appends, treating null as empty. Both refresh every row. A callback can be stored
 * through setCallBack.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.FuelManager;
import tj.proj.org.aprojectenterprise.entitys.FuelRecord;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;

public class FuelRecordAdapter extends ImageBaseAdapter<FuelRecordAdapter.ViewHolder> {

    /**
     * Starts empty so the count is 0 before data arrives.
     */
    private List<FuelRecord> mFuels = new ArrayList<>();
    private WidgetClickCallBack mCallBack;

    public FuelRecordAdapter(Context context) {
        super(context);
    }

    public void setFuels(List<FuelRecord> list){
        mFuels = (list == null) ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void addFuels(List<FuelRecord> list){
        if(list == null) list = new ArrayList<>();
        if(mFuels == null) mFuels = new ArrayList<>();
        mFuels.addAll(list);
        notifyDataSetChanged();
    }

    public void setCallBack(WidgetClickCallBack callBack){
        mCallBack = callBack;
    }

    /**
     * Returns null past the end, e.g. with 2 records position 2 returns null.
     */
    public FuelRecord getItem(int position) {
        if (mFuels != null && position <= mFuels.size() - 1) {
            return mFuels.get(position);
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fuel_record_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FuelRecord item = getItem(position);
        // Numbers are shown with String.valueOf rather than a fixed decimal format, so the text
        // follows each value's own string form.
        holder.tvFuel.setText(String.valueOf(item.getFuelNumber()));
        holder.tvMileage.setText(String.valueOf(item.getMileage()));
        // The record's time value goes to TimeUtils.getShortDateTime for display.
        holder.tvTime.setText(TimeUtils.getShortDateTime(item.getTime()));
    }

    @Override
    public int getItemCount() {
        return (mFuels == null) ? 0 : mFuels.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, as in the other list adapters.
        return position;
    }

    /**
     * Caches the three text views once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFuel;
        TextView tvMileage;
        TextView tvTime;
        public ViewHolder(View itemView) {
            super(itemView);
            tvFuel = (TextView) itemView.findViewById(R.id.listView_fuel_record_fuel);
            tvMileage = (TextView) itemView.findViewById(R.id.listView_fuel_record_mileage);
            tvTime = (TextView) itemView.findViewById(R.id.listView_fuel_record_time);
        }
    }

    public interface WidgetClickCallBack{
        void onFuelInput(FuelManager fuel);
    }
}
