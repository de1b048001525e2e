/*
 * Shows managed drivers in a RecyclerView with an avatar, name, shortened phone, state icon, and
 * edit and enable/disable buttons. Taps on the edit button, the enable/disable button and the
 * phone icon all go to one listener. It reads the driver from the tapped view's tag and reports it
 * to the registered DriverOperationCallBack with a type code. addDriver puts a driver at the top,
 * removeDriver drops one, and setDrivers and addDrivers replace or append the list.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.BaseDriver;
import tj.proj.org.aprojectenterprise.utils.Util;

public class DriverManagerAdapter extends ImageBaseAdapter<DriverManagerAdapter.ViewHolder> {

	private List<BaseDriver> drivers = new ArrayList<>();

	/**
	 * The type is 0 for edit, 1 for the enable/disable button and 2 for the phone icon.
	 */
	public interface DriverOperationCallBack {
		public void onWidgetClick(BaseDriver driver, int type);
	}

	public DriverManagerAdapter(Context context) {
		super(context);
	}

	public void setDrivers(List<BaseDriver> data) {
		drivers = data;
		this.notifyDataSetChanged();
	}

	public void addDrivers(List<BaseDriver> data) {
		if (drivers == null) {
			drivers = new ArrayList<>();
		}
		drivers.addAll(data);
		this.notifyDataSetChanged();
	}

	public void addDriver(BaseDriver driver) {
		if (driver == null) return;
		if (drivers == null) {
			drivers = new ArrayList<>();
		}
		// New drivers go to index 0, so they appear first.
		drivers.add(0, driver);
		this.notifyDataSetChanged();
	}

	public void removeDriver(BaseDriver driver) {
		if (driver == null || drivers == null) return;
		// List.remove matches with equals. A driver that is not in the list leaves it unchanged,
		// but the refresh still runs.
		drivers.remove(driver);
		this.notifyDataSetChanged();
	}

	private DriverOperationCallBack mCallBack;
	public void setCallBack(DriverOperationCallBack callBack) {
		this.mCallBack = callBack;
	}

	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a registered callback, taps do nothing.
			if (mCallBack == null) return;
			BaseDriver driver = (BaseDriver) v.getTag();
			int type;
			switch (v.getId()) {
				case R.id.dm_list_btn_edit:
					type = 0;
					break;
				case R.id.dm_list_btn_disable:
					type = 1;
					break;
				case R.id.dm_list_driver_tel_iv:
					type = 2;
					break;
				// Views with any other id are ignored, with no callback.
				default:
					return;
			}
			mCallBack.onWidgetClick(driver, type);
		}
	};

	public BaseDriver getItem(int position) {
		if (drivers != null && position <= drivers.size() - 1) {
			return drivers.get(position);
		}
		return null;
	}

	@Override
	public DriverManagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.listview_driver_manager_item, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		BaseDriver driver = getItem(position);
		holder.driverName.setText(driver.getName());
		// Only non-empty numbers pass through Util.shortMobileNo. A null or empty number clears
		// the text, so a recycled row shows no old number.
		if (!TextUtils.isEmpty(driver.getTel())) {
			holder.driverTel.setText(Util.shortMobileNo(driver.getTel()));
		} else {
			holder.driverTel.setText("");
		}

		String avatarUrl = driver.getAvatarUrl();
		// A blank or whitespace-only URL becomes null, because Picasso rejects an empty path. With
		// null it shows the placeholder instead of loading.
		Picasso.with(mContext).load(avatarUrl == null || avatarUrl.trim().length() == 0 ? null : avatarUrl)
				.placeholder(R.mipmap.user_default_icon)
				.error(R.mipmap.user_default_icon)
				.resizeDimen(R.dimen.mine_user_icon_size, R.dimen.mine_user_icon_size)
				.into(holder.driverImage);

		// The tag tells the shared listener which driver the tapped button belongs to.
		holder.editButton.setTag(driver);
		holder.editButton.setOnClickListener(mListener);

		holder.disableButton.setTag(driver);
		holder.disableButton.setOnClickListener(mListener);
		// When isState is true, the state icon is enabled and the button offers 禁用. When it is
		// false, the icon is disabled and the button offers 启用, the opposite action of the current
		// state.
		if (driver.isState()) {
			holder.driverState.setEnabled(true);
			holder.disableButton.setSelected(true);
			holder.disableButton.setText("禁用");
		} else {
			holder.driverState.setEnabled(false);
			holder.disableButton.setSelected(false);
			holder.disableButton.setText("启用");
		}
		// 司机电话
		holder.driverTelImage.setOnClickListener(mListener);
		// The tag is set on every bind, so a recycled icon reports the driver now shown.
		holder.driverTelImage.setTag(driver);
	}

	@Override
	public int getItemCount() {
		return drivers == null ? 0 : drivers.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private TextView driverName;
		private TextView driverTel;
		private ImageView driverTelImage;
		private ImageView driverImage;
		private ImageView driverState;
		private TextView editButton;
		private TextView disableButton;

		public ViewHolder(View view) {
			super(view);
			driverName = (TextView) view.findViewById(R.id.dm_list_driver_name);
			driverTel = (TextView) view.findViewById(R.id.dm_list_driver_tel);
			driverTelImage = (ImageView) view.findViewById(R.id.dm_list_driver_tel_iv);
			driverImage = (ImageView) view.findViewById(R.id.dm_list_driver_icon);
			driverState = (ImageView) view.findViewById(R.id.dm_list_driver_state);
			editButton = (TextView) view.findViewById(R.id.dm_list_btn_edit);
			disableButton = (TextView) view.findViewById(R.id.dm_list_btn_disable);
		}
	}

}
