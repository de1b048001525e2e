/*
 * Shows a grid of ActionItem entries for single choice with radio buttons or multi choice with
 * check boxes, plus confirm and cancel buttons. The selection is held in each ActionItem's
 * selected flag: the adapter's rows read it when drawn and write it when tapped. Confirm collects
 * every selected item in the current list and passes it to OnMenuChoiceListener, while cancel
 * passes false and null; both then dismiss. In single-choice mode, lastSectedPos tracks the
 * selected row so a tap can clear it before selecting the new one. The mode is fixed at
 * construction, and setMenus supplies the entries.
 */
package tj.proj.org.aprojectenterprise.uis.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;

/**
 * 菜单选择对话框
 *
 */
public class MenuChoiceDialog extends Dialog {

    public static final int TYPE_SIGLE_CHOICE = 1;
    public static final int TYPE_MULTI_CHOICE = 2;

    private Context mContext;
    private TextView btnConfirm;
    private TextView btnCancel;

    private GridView gdMenus;
    private MenuChoiceAdapter adapter = null;
    /**
     * setMenus replaces this reference with the caller's own list, so the dialog changes the
     * selected flags on the caller's items.
     */
    private List<ActionItem> menus = new ArrayList<>();
    private OnMenuChoiceListener menuChoiceListener;
    private View.OnClickListener clickListener;
    private int type = TYPE_SIGLE_CHOICE;//单选
    /**
     * -1 means nothing is selected. getView also sets it whenever it draws a selected item, so it
     * follows the last selected row drawn.
     */
    private int lastSectedPos = -1;//只在单选情况下有效

    public MenuChoiceDialog(Context context) {
        this(context, null);
    }

    public MenuChoiceDialog(Context context, OnMenuChoiceListener listener) {
        this(context, TYPE_SIGLE_CHOICE, listener);
    }

    public MenuChoiceDialog(Context context, int type, OnMenuChoiceListener listener) {
        super(context, R.style.MyDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menu_choice_dailog_layout);
        setCanceledOnTouchOutside(true);
        this.mContext = context;
        this.type = type;
        this.menuChoiceListener = listener;
        initView();
    }

    private void initView() {
        gdMenus = (GridView) findViewById(R.id.gridView);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == btnConfirm) {
                    if (menuChoiceListener != null)
                        menuChoiceListener.onMenuChoice(true, getSelectedItems());
                } else if (v == btnCancel) {
                    if (menuChoiceListener != null)
                        menuChoiceListener.onMenuChoice(false, null);
                }
                dismiss();
            }
        };

        btnConfirm.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);

        adapter = new MenuChoiceAdapter();
        gdMenus.setAdapter(adapter);
    }

    public void setMenus(List<ActionItem> menus) {
        setMenus(menus, -1);
    }

    public void setMenus(ActionItem[] menus) {
        setMenus(menus, -1);
    }

    public void setMenus(ActionItem[] menus, int lastSectedPos) {
        // Arrays.asList wraps the array without copying it.
        setMenus(Arrays.asList(menus), lastSectedPos);
    }

    /**
     * Only the item at lastSectedPos is marked selected, and the other flags are left as they are.
     * A position outside the list makes List.get throw. For example, setMenus(items, 2) selects
     * the third item.
     */
    public void setMenus(List<ActionItem> menus, int lastSectedPos) {
        this.menus = menus;
        this.lastSectedPos = lastSectedPos;
        if (this.lastSectedPos >= 0)
            this.menus.get(this.lastSectedPos).setSelected(true);
        adapter.notifyDataSetChanged();
    }

    public void setMenuChoiceListener(OnMenuChoiceListener listener) {
        this.menuChoiceListener = listener;
    }

    public void showDialog() {
        // Empty strings keep the layout's button labels.
        showDialog("", "");
    }

    /**
     * Takes string resource ids and always sets both labels, unlike the String overload.
     */
    public void showDialog(int confirm, int cancel) {
        btnConfirm.setText(confirm);
        btnCancel.setText(cancel);
        show();
    }

    /**
     * 显示对话框
     */
    public void showDialog(String confirm, String cancel) {
        if (!TextUtils.isEmpty(confirm))
            btnConfirm.setText(confirm);
        if (!TextUtils.isEmpty(cancel))
            btnCancel.setText(cancel);
        show();
    }

    private List<ActionItem> getSelectedItems() {
        List<ActionItem> selectedItems = new ArrayList<>();
        for (ActionItem item : menus) {
            if (item.isSelected())
                selectedItems.add(item);
        }
        return selectedItems;
    }

    public interface OnMenuChoiceListener {
        void onMenuChoice(boolean confirm, List<ActionItem> selectedItems);
    }

    class MenuChoiceAdapter extends BaseAdapter {

        /**
         * Bound to the looper of the thread that constructs the dialog, because the adapter is
         * created in the constructor.
         */
        Handler handler = new Handler();

        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public ActionItem getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ActionItem item = getItem(position);
            View view;
            // Each call inflates a fresh row from the layout for the current mode.
            if (type == TYPE_SIGLE_CHOICE) {
                view = LayoutInflater.from(mContext).inflate(R.layout.menu_choice_item_single_layout, null);
                RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioButton);
                radioButton.setText(item.getTitle());
                // Keeps lastSectedPos in step with the data, so a selection the caller made
                // through setMenus is cleared correctly on the next tap.
                if (item.isSelected()) {
                    lastSectedPos = position;
                }
                radioButton.setChecked(item.isSelected());
                // The constructor registers the object as the radio button's click listener, so it
                // does not need to be stored.
                new AcceptOnClickListener(position, radioButton);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.menu_choice_item_multi_layout, null);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                checkBox.setText(item.getTitle());
                checkBox.setChecked(item.isSelected());
                // Attached after setChecked so the initial state does not trigger it. Each toggle
                // writes straight to the item's flag.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        getItem(position).setSelected(isChecked);
                    }
                });
            }
            return view;
        }

        class AcceptOnClickListener implements View.OnClickListener {

            int position;
            View view;

            public AcceptOnClickListener(int position, View view) {
                this.position = position;
                this.view = view;
                this.view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The change is posted to the adapter's Handler, so it runs after the radio
                // button's own click handling ends. It then clears the old row, selects the new
                // one and redraws the grid. For example, with row 1 selected, tapping row 4 clears
                // row 1, selects row 4 and sets lastSectedPos to 4.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (type == TYPE_SIGLE_CHOICE) {
                            if (lastSectedPos >= 0) {
                                getItem(lastSectedPos).setSelected(false);
                            }
                            getItem(position).setSelected(true);
                            lastSectedPos = position;
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
