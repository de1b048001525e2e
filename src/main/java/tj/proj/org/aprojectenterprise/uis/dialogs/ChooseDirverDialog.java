/*
 * Shows drivers in a list with a keyword filter and multi-select check marks, then reports the
 * checked drivers when confirm is tapped. setDrivers stores the full list and applies check marks
 * from a comma-separated id string. Filtering hands the adapter a new sublist of the same
 * BaseDriver objects, so check marks persist across filters. Confirm collects checked drivers from
 * the full list, including ones currently filtered out, and limits the selection to 10. setDrivers
 * should run before showDialog, because showDialog decides between the list and the empty view
 * from the stored list.
 */
package tj.proj.org.aprojectenterprise.uis.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.adapter.DriverAdapter;
import tj.proj.org.aprojectenterprise.entitys.BaseDriver;

public class ChooseDirverDialog extends Dialog {

    private TextView tvTitle;

    private TextView tvEmptyView;

    private ListView listView;

    private DriverAdapter adapter;

    private OnSelectDriversClickListener nOnSelectListener;

    private List<BaseDriver> drivers;

    private TextView btnConfirm;

    private TextView btnCancel;

    private EditText keywordInput;

    public ChooseDirverDialog(Context context, int theme) {
        super(context, theme);
        // Android requires requestWindowFeature before setContentView, which happens in init, so
        // this call must stay ahead of init.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(context);
    }

    public ChooseDirverDialog(Context context) {
        super(context, R.style.MyDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.choose_driver_dialog_layout);
        setCanceledOnTouchOutside(false);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvEmptyView = (TextView) findViewById(R.id.empty_view);
        listView = (ListView) findViewById(R.id.listView);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        keywordInput = (EditText) findViewById(R.id.driver_filter_input);
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-filters on every edit, including when the field is cleared.
                filterKeyword(s.toString());
            }
        });
        btnConfirm.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);

        adapter = new DriverAdapter(context);
        listView.setAdapter(adapter);
    }

    private void filterKeyword(String keyword) {
        // no drivers have been set yet, nothing to filter
        if (drivers == null)
            return;
        List<BaseDriver> filterDrivers = new ArrayList<>();
        for (BaseDriver driver : drivers) {
            // && binds tighter than ||, so each contains is guarded by its own empty check.
            // Matching is case-sensitive. For keyword "138", a driver with tel "13800001111" is
            // kept. A driver with an empty tel and an empty name is never kept, even for an empty
            // keyword.
            if (!TextUtils.isEmpty(driver.getTel()) && driver.getTel().contains(keyword)
                    || !TextUtils.isEmpty(driver.getName()) && driver.getName().contains(keyword)) {
                filterDrivers.add(driver);
            }
        }
        this.adapter.setDrivers(filterDrivers);
        this.adapter.notifyDataSetChanged();
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.tvTitle.setText(title);
        }
    }

    public void setEmptyTxt(String text) {
        if (!TextUtils.isEmpty(text))
            tvEmptyView.setText(text);
    }

    /**
     * A null or empty list is ignored, leaving any earlier list and its check marks in place.
     */
    public void setDrivers(List<BaseDriver> drivers, String selectedDriverIds, int defaultUserId) {
        if (drivers != null && drivers.size() > 0) {
            this.drivers = drivers;
            adapter.setDrivers(this.drivers);
            setSelectDefaultDriverId(selectedDriverIds, defaultUserId);
        }
    }

    /**
     * Ids "3,7" check the drivers with ids 3 and 7 and uncheck all others. Each token is compared
     * exactly with String.valueOf(id), so " 7" does not match 7. An empty id string unchecks every
     * driver.
     */
    public void setSelectDefaultDriverId(String selectedDriverIds, int defaultUserId) {
        adapter.setDefaultUserId(defaultUserId);
        if (drivers == null || drivers.size() == 0)
            return;
        if (TextUtils.isEmpty(selectedDriverIds)) {
            for (BaseDriver driver : drivers) {
                driver.setIsChecked(false);
            }
            return;
        }
        String[] selectedDriverIdArray = selectedDriverIds.split(",");
        for (BaseDriver aDriver : drivers) {
            boolean isChecked = false;
            for (String id : selectedDriverIdArray) {
                if (String.valueOf(aDriver.getId()).equals(id)) {
                    aDriver.setIsChecked(true);
                    isChecked = true;
                }
            }
            aDriver.setIsChecked(isChecked);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Field initializers run after super(...) and before the constructor body, so this listener is
     * assigned by the time init attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnConfirm) {
                if (nOnSelectListener != null) {
                    List<BaseDriver> selectedDrivers = getSelectedDrivers();
                    // More than 10 checked drivers shows a toast instead of calling the listener.
                    // The dialog stays open so the selection can be changed.
                    if (selectedDrivers != null && selectedDrivers.size() > 10) {
                        Toast.makeText(getContext(), "最多可选10位司机！", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // With no stored drivers, selectedDrivers is null and is passed through as
                        // null with isFinished true.
                        nOnSelectListener.onSelectDriversClick(true, selectedDrivers, adapter.getCurDriver());
                    }
                }
            } else if (v == btnCancel) {
                if (nOnSelectListener != null) {
                    nOnSelectListener.onSelectDriversClick(false, null, null);
                }
            }
            // Runs for every click on either button, except the over-limit case.
            ChooseDirverDialog.this.dismiss();
        }
    };

    public void setnOnSelectListener(OnSelectDriversClickListener onItemClickListener) {
        this.nOnSelectListener = onItemClickListener;
    }

    /**
     * Returns null when there is no list and an empty list when nothing is checked; callers see
     * both cases.
     */
    private List<BaseDriver> getSelectedDrivers() {
        if (drivers == null || drivers.size() == 0)
            return null;
        List<BaseDriver> selectedDrivers = new ArrayList<>();
        for (BaseDriver aDriver : drivers) {
            if (aDriver.isChecked())
                selectedDrivers.add(aDriver);
        }
        return selectedDrivers;
    }

    public void showDialog() {
        // Empty strings leave the title and button texts from the layout unchanged.
        showDialog("", "", "");
    }

    public void showDialog(String title, String btnConfirmText, String btnCancelText) {
        if (!TextUtils.isEmpty(title))
            setTitle(title);
        if (!TextUtils.isEmpty(btnConfirmText))
            btnConfirm.setText(btnConfirmText);
        if (!TextUtils.isEmpty(btnCancelText))
            btnCancel.setText(btnCancelText);
        // Decided from the full stored list, not from the current filter result.
        if (drivers == null || drivers.size() == 0) {
            tvEmptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            tvEmptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        show();
    }

    /**
     * 自定义带listview的dialog的点击监听器
     */
    public interface OnSelectDriversClickListener {
        void onSelectDriversClick(boolean isFinished, List<BaseDriver> driversChecked, BaseDriver curDriver);
    }
}
