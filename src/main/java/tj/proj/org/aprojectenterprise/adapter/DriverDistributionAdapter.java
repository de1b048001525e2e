/*
 * Lists a driver's delivery records in a RecyclerView. Each row shows the record code, the volume
 * put into a formatted string resource, and the creation time shortened by
 * TimeUtils.getShortDateTime. setDistributions replaces the list and turns null into an empty
 * list. addDistributions appends and treats null as nothing to add. Both refresh the whole list.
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
import tj.proj.org.aprojectenterprise.entitys.DriverDistributionSST;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;

/**
 * 司机配送查询
 */
public class DriverDistributionAdapter extends ImageBaseAdapter<DriverDistributionAdapter.DriverDtbSSTViewHolder> {
	private List<DriverDistributionSST> mDistributions = new ArrayList<>();
	public DriverDistributionAdapter(Context context) {
		super(context);
	}

	public void setDistributions(List<DriverDistributionSST> list) {
		// A non-null list is kept by reference, so later appends go into the caller's list.
		mDistributions = list == null ? new ArrayList<DriverDistributionSST>() : list;
		notifyDataSetChanged();
	}

	public void addDistributions(List<DriverDistributionSST> list) {
		if (list == null) {
			list = new ArrayList<>();
		}

		if (mDistributions == null) {
			mDistributions = new ArrayList<>();
		}
		mDistributions.addAll(list);
		notifyDataSetChanged();
	}

	public DriverDistributionSST getItem(int position) {
		// Equivalent to position < size. An empty list gives null for every position.
		if (mDistributions != null && position <= mDistributions.size() - 1) {
			return mDistributions.get(position);
		}
		return null;
	}

	@Override
	public DriverDtbSSTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.distribution_driver_sst_item_layout, parent, false);
		DriverDtbSSTViewHolder viewHolder = new DriverDtbSSTViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(DriverDtbSSTViewHolder holder, int position) {
		DriverDistributionSST item = getItem(position);
		holder.tvCode.setText(item.getCode());
		// The volume is passed as the format argument of the string resource, not joined by hand.
		holder.tvVolume.setText(mContext.getString(R.string.vehicleManager_volume_number, item.getVolume()));
		holder.tvTime.setText(TimeUtils.getShortDateTime(item.getCreationTime()));
	}

	@Override
	public int getItemCount() {
		return mDistributions == null ? 0 : mDistributions.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the code, volume and time views of one row.
	 */
	class DriverDtbSSTViewHolder extends RecyclerView.ViewHolder {
		TextView tvCode;
		TextView tvVolume;
		TextView tvTime;
		public DriverDtbSSTViewHolder(View view) {
			super(view);
			tvCode = (TextView) view.findViewById(R.id.distribution_driver_code);
			tvVolume = (TextView) view.findViewById(R.id.distribution_driver_volume);
			tvTime = (TextView) view.findViewById(R.id.distribution_driver_time);
		}
	}
}
