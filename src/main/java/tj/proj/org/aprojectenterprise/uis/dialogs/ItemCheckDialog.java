/*
 * Lists caller-built check boxes grouped by map key, two per row, with a grey line between groups,
 * above confirm and cancel buttons. Either button reports true or false to the listener and then
 * dismisses. The dialog keeps no record of which boxes are ticked, so the caller reads the state
 * from its own CheckBox objects. setCheckItem should run before showDialog, and each call appends
 * rows instead of replacing them.
 */
package tj.proj.org.aprojectenterprise.uis.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;

public class ItemCheckDialog extends Dialog {

    private LinearLayout checkGroup;
    private TextView btnConfirm;
    private TextView btnCancel;

    private OnDialogBtnClickListener mDialogBtnClickListener;
    private View.OnClickListener clickListener;

    public ItemCheckDialog(Context context, OnDialogBtnClickListener listener) {
        super(context, R.style.MyDialog);
        this.mDialogBtnClickListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(context);
    }

    /**
     * This constructor sets no listener, and the class has no setter for one, so its buttons only
     * dismiss.
     */
    public ItemCheckDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(context);
    }


    private void init(Context context) {
        setContentView(R.layout.item_check_dialog);
        setCanceledOnTouchOutside(true);
        checkGroup = (LinearLayout) findViewById(R.id.check_box_group);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == btnConfirm) {
                    if (mDialogBtnClickListener != null)
                        mDialogBtnClickListener.onDialogBtnClick(true);
                } else if (v == btnCancel) {
                    if (mDialogBtnClickListener != null)
                        mDialogBtnClickListener.onDialogBtnClick(false);
                }
                dismiss();
            }
        };

        btnConfirm.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);
    }

    public void setCheckItem(Map<String, List<CheckBox>> items) {
        if (items != null) {
            // Margins are given in dp and converted to pixels: 15dp at the sides and 5dp above and
            // below each box.
            int margin = DensityUtil.dp2px(getContext(), 15);
            // Each separator line is 1 pixel high and spans the full width minus the side margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            // Width 0 with weight 1 splits a row equally, so two boxes each take half and a lone
            // box fills the row.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            params.leftMargin = margin;
            params.topMargin = DensityUtil.dp2px(getContext(), 5);
            params.bottomMargin = DensityUtil.dp2px(getContext(), 5);
            // Groups appear in the map's iteration order, so an ordered map such as LinkedHashMap
            // gives a predictable sequence.
            Iterator<String> keyIterator = items.keySet().iterator();
            LinearLayout ly_row = null;
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                List<CheckBox> series = items.get(key);
                // 每行放两个选项
                for (int i = 0; i < series.size(); i++) {
                    // Index 0 of each group always starts a new row, so a row never mixes groups.
                    // For example, three boxes give the rows [0,1] and [2].
                    if (i % 2 == 0) {
                        ly_row = new LinearLayout(getContext());
                        checkGroup.addView(ly_row);
                    }
                    // Each CheckBox is attached directly, so it must not already have a parent.
                    // The same params object is shared by every box.
                    ly_row.addView(series.get(i), params);
                }
                // 各分组之间加分隔线
                if (keyIterator.hasNext()) {
                    View view = new View(getContext());
                    view.setBackgroundResource(android.R.color.darker_gray);
                    checkGroup.addView(view, lp);
                }
            }
        }
    }

    /**
     * Null or empty strings keep the current label.
     */
    public void setBtnStrs(String confirmStr, String cancelStr) {
        if (!TextUtils.isEmpty(confirmStr))
            btnConfirm.setText(confirmStr);
        if (!TextUtils.isEmpty(cancelStr))
            btnCancel.setText(cancelStr);
    }

    public void showDialog() {
        showDialog("", "");
    }

    /**
     * 显示对话框
     */
    public void showDialog(String confirmStr, String cancelStr) {
        if (!TextUtils.isEmpty(confirmStr))
            btnConfirm.setText(confirmStr);
        if (!TextUtils.isEmpty(cancelStr))
            btnCancel.setText(cancelStr);
        show();
    }

    /**
     * 对话框按钮点击回调
     */
    public interface OnDialogBtnClickListener {
        //点击“确认"按钮时confirm为true,点击"取消"按钮时confirm为false
        void onDialogBtnClick(boolean confirm);
    }
}
