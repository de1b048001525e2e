/*
 * Drives a ListView in which the user checks drivers and marks one of them as the default. The
 * default is held in defaultUserId (-1 for none) together with curDriver, and each BaseDriver
 * carries its own checked flag. getView, the per-row ItemClickListener and the shared default-icon
 * listener all read and change these fields. A row tap toggles the check, and an icon tap toggles
 * the default.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.BaseDriver;

/**
 * 司机选择adapter
 */
public class DriverAdapter extends BaseAdapter {
    private List<BaseDriver> drivers = new ArrayList<BaseDriver>();
    /**
     * Id of the default driver, or -1 when there is none. Ids are compared with ==.
     */
    private int defaultUserId = -1;
    private Context context;
    /**
     * Set when the default row is bound or clicked. After setDefaultUserId it stays unset until
     * that driver's row has been drawn.
     */
    private BaseDriver curDriver = null;

    public DriverAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * A null list is ignored and the old drivers are kept. No refresh is triggered here, so the
     * caller has to notify.
     */
    public void setDrivers(List<BaseDriver> drivers) {
        if (drivers != null)
            this.drivers = drivers;
    }

    public BaseDriver getCurDriver() {
        return curDriver;
    }

    public int getCurDriverId() {
        return defaultUserId;
    }

    public void setDefaultUserId(int defaultUserId) {
        this.defaultUserId = defaultUserId;
    }

    @Override
    public int getCount() {
        return drivers == null ? 0 : drivers.size();
    }

    @Override
    public BaseDriver getItem(int position) {
        return drivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DriverViewHolder holder;
        BaseDriver driver = getItem(position);
        if (convertView == null) {
            holder = new DriverViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.driver_item_layout, null);
            holder.mainView = (LinearLayout) convertView.findViewById(R.id.main_view);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.tvDriverName = (TextView) convertView.findViewById(R.id.tv_driver_name);
            holder.tvDriverPhone = (TextView) convertView.findViewById(R.id.tv_driver_phone);
            holder.ivDriverDefault = (ImageView) convertView.findViewById(R.id.driver_default_icon);
            // One shared listener is attached per inflated view. It finds its driver through the
            // tag that each bind resets.
            holder.ivDriverDefault.setOnClickListener(mOnClickListener);
            convertView.setTag(holder);
        } else {
            holder = (DriverViewHolder) convertView.getTag();
        }
        // Drawing the default row is what records it as curDriver.
        boolean isDefault = driver.getId() == defaultUserId;
        if (isDefault) {
            curDriver = driver;
        }
        holder.ivDriverDefault.setSelected(isDefault);
        holder.ivDriverDefault.setTag(driver);
        holder.checkBox.setChecked(driver.isChecked());

        holder.tvDriverName.setText(driver.getName());
        holder.tvDriverPhone.setText(driver.getTel());
        // A fresh listener per bind captures this row's driver and views, since recycled views
        // change drivers.
        holder.mainView.setOnClickListener(new ItemClickListener(driver, holder.checkBox, holder.ivDriverDefault));
        return convertView;
    }

    class ItemClickListener implements View.OnClickListener {

        BaseDriver mDriver;
        CheckBox checkBox;
        ImageView defaultView;

        public ItemClickListener(BaseDriver driver, CheckBox box, ImageView imageView) {
            mDriver = driver;
            checkBox = box;
            defaultView = imageView;
        }

        @Override
        public void onClick(View v) {
            mDriver.setIsChecked(!mDriver.isChecked());
            checkBox.setChecked(mDriver.isChecked());
            // The first driver checked while no default exists becomes the default. For example,
            // with defaultUserId at -1, tapping driver 7 checks it and sets the default to 7.
            if (defaultUserId < 0 && mDriver.isChecked()) {
                defaultView.setSelected(true);
                defaultUserId = mDriver.getId();
                curDriver = mDriver;
            }
            // Unchecking the default driver also clears the default, so the default is always a
            // checked driver.
            if (!mDriver.isChecked() && mDriver.getId() == defaultUserId) {
                defaultUserId = -1;
                defaultView.setSelected(false);
                curDriver = null;
            }
        }
    }

    class DriverViewHolder {
        LinearLayout mainView;
        CheckBox checkBox;
        TextView tvDriverName;
        TextView tvDriverPhone;
        ImageView ivDriverDefault;
    }

    /**
     * If the tapped icon already belongs to the default, the default is cleared but the driver
     * stays checked. Otherwise the driver is checked and replaces any earlier default. The full
     * refresh redraws the old default's icon as unselected.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseDriver driver = (BaseDriver) v.getTag();
            if (defaultUserId == driver.getId()) {
                defaultUserId = -1;
                curDriver = null;
            } else {
                driver.setIsChecked(true);
                defaultUserId = driver.getId();
                curDriver = driver;
            }
            notifyDataSetChanged();
        }
    };


}
