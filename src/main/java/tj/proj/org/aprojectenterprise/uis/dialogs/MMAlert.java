/*
 * Builds and shows an action sheet anchored to the bottom of the screen, with rows produced by
 * AlertAdapter from a title item, an optional tips item, an array of actions and a last item d.
 * The shorter showAlert overloads pass null for tips and for the cancel listener. Every row click
 * first dismisses the sheet. If the clicked view carries an ActionItem tag, that item's action id
 * is then reported to OnAlertSelectId. The dialog is returned already showing, so callers can
 * dismiss it themselves.
 */
package tj.proj.org.aprojectenterprise.uis.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import tj.proj.org.aprojectenterprise.R;

public final class MMAlert {
    private MMAlert() {
    }

    public static Dialog showAlert(Context context, ActionItem t,
                                   ActionItem[] a, ActionItem d, OnAlertSelectId alertDo) {
        return showAlert(context, t, null, a, d, alertDo);
    }

    public static Dialog showAlert(Context context, ActionItem t,
                                   ActionItem tips, ActionItem[] a, ActionItem d,
                                   OnAlertSelectId alertDo) {
        return showAlert(context, t, tips, a, d, alertDo, null);
    }

    /**
     * 从底部显示一个动作菜单
     */
    public static Dialog showAlert(Context context, ActionItem t,
                                   ActionItem tips, ActionItem[] a, ActionItem d,
                                   final OnAlertSelectId alertDo, DialogInterface.OnCancelListener cancelListener) {
        final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.mmalert_dialog_layout, null);
        // A minimum width far beyond any screen, so the sheet stretches to the full width the
        // window allows.
        layout.setMinimumWidth(10000);

        final ListView mListView = (ListView) layout
                .findViewById(R.id.content_list);

        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionItem tag = (ActionItem) v.getTag();
                // Dismissal happens before the tag check, so a row without an ActionItem tag still
                // closes the sheet but sends no callback.
                dlg.dismiss();
                if (tag == null)
                    return;
                alertDo.onClick(tag.getActionId());
                mListView.requestFocus();
            }
        };

        AlertAdapter adapter = new AlertAdapter(context, t, a, d, tips, ocl);
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);
        Window win = dlg.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -1000; // 新位置Y坐标
        // BOTTOM gravity anchors the sheet to the lower edge. The attributes are pushed through
        // onWindowAttributesChanged before the content is set.
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        // The cancel listener fires for back presses and outside touches. It does not fire for row
        // clicks, because those dismiss rather than cancel.
        if (cancelListener != null)
            dlg.setOnCancelListener(cancelListener);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }


    public static interface OnAlertSelectId {
        public void onClick(int whichButton);
    }
}
