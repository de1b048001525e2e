/*
 * Shows a titled message dialog with either a confirm/cancel pair or a single OK button, reports
 * the press to an OnDialogBtnClickListener as a boolean, and then dismisses itself. Both
 * constructors build the shared click listener, drop the window title and call init. init inflates
 * the layout, looks up every section and attaches that listener. The showDialog overloads all end
 * in the six-argument version, which decides on each call which sections are visible from which
 * arguments are empty. createContentDialog instead inserts a caller-supplied view into the content
 * area. Button labels and the one-button flag stay on the instance between calls.
 */
package tj.proj.org.aprojectenterprise.uis.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;

/**
 * 确认、取消两按钮的对话框
 */
public class ConfirmDialog extends Dialog {

    private LinearLayout title_container;
    private TextView tvTitle;
    private LinearLayout content_container;
    private TextView tvSubTitle;
    private TextView tvContent;
    private LinearLayout buttons_container;
    private TextView btnConfirm;
    private TextView btnCancel;
    private LinearLayout button_container;
    private TextView btnOk;

    /**
     * Shared by all three buttons. It must be assigned before init runs, because init attaches it
     * and would otherwise register null.
     */
    private View.OnClickListener clickListener;

    /**
     * Read only inside the six-argument showDialog, so it has to be set before that call to take
     * effect.
     */
    private boolean onlyWithOneButton = false;
    private OnDialogBtnClickListener mDialogBtnClickListener;
    /**
     * Kept so the next createContentDialog can remove it before adding its replacement, leaving at
     * most one custom view in the content area.
     */
    private View mCustomContentView;

    public ConfirmDialog(Context context) {
        super(context, R.style.MyDialog);
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm and OK both report true, and cancel reports false. Whichever is pressed,
                // the dialog is dismissed after the callback returns, even when no listener is
                // set.
                if (v == btnConfirm) {
                    if (mDialogBtnClickListener != null)
                        mDialogBtnClickListener.onDialogBtnClick(true);
                } else if (v == btnCancel) {
                    if (mDialogBtnClickListener != null)
                        mDialogBtnClickListener.onDialogBtnClick(false);
                }else if(v == btnOk){
                    if (mDialogBtnClickListener != null)
                        mDialogBtnClickListener.onDialogBtnClick(true);
                }
                dismiss();
            }
        };
        // Must come before init, because Android requires window features to be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(context);
    }

    /**
     * Same set-up as the single-argument constructor, but with a caller-chosen theme instead of
     * R.style.MyDialog.
     */
    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == btnConfirm) {
                    if (mDialogBtnClickListener != null)
                        mDialogBtnClickListener.onDialogBtnClick(true);
                } else if (v == btnCancel) {
                    if (mDialogBtnClickListener != null)
                        mDialogBtnClickListener.onDialogBtnClick(false);
                }else if(v == btnOk){
                    if (mDialogBtnClickListener != null)
                        mDialogBtnClickListener.onDialogBtnClick(true);
                }
                dismiss();
            }
        };
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(context);
    }


    private void init(Context context) {
        setContentView(R.layout.confirm_dialog_layout);
        // Touching outside closes the dialog without calling the listener, so not every dismissal
        // is reported as false.
        setCanceledOnTouchOutside(true);
        title_container = (LinearLayout) findViewById(R.id.title_container);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        content_container = (LinearLayout) findViewById(R.id.content_container);
        tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        buttons_container = (LinearLayout) findViewById(R.id.ly_btn_group);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        button_container = (LinearLayout) findViewById(R.id.ly_btn_ok_group);
        btnOk = (TextView) findViewById(R.id.btn_ok);

        btnConfirm.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);
        btnOk.setOnClickListener(clickListener);
    }

    /**
     * 设置该对话框的标题
     */
    public void setConfirmDialogTitle(String title) {
        // Null or empty text is ignored and the previous text stays. The title container's
        // visibility is not changed here, and showDialog decides it again from its own title
        // argument.
        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);
    }

    /**
     * The size is applied in scaled pixels, so 16 matches 16sp in a layout and follows the user's
     * font scale.
     */
    public void setContentSize(int size) {
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setOnlyWithOneButton(boolean onlyWithOneButton) {
        this.onlyWithOneButton = onlyWithOneButton;
    }

    /**
     * 显示该对话框
     */
    public void showDialog(String subTitle, OnDialogBtnClickListener listener) {
        // Empty button texts keep whatever labels the buttons already carry.
        showDialog(subTitle, "", "", listener);
    }

    /**
     * 显示该对话框
     */
    public void showDialog(String subTitle, String confirmText, String cancelText, OnDialogBtnClickListener listener) {
        // Title and content are null, so the title bar is hidden and the sub-title is centred. For
        // example, showDialog("Delete?", "Yes", "No", l) shows one centred line above Yes/No.
        showDialog(null, subTitle, null, confirmText, cancelText, listener);
    }

    /**
     * 显示该对话框
     */
    public void showDialog(String title, String subTitle, String content, String confirmText, String cancelText, OnDialogBtnClickListener listener) {
        if (!TextUtils.isEmpty(title)) {
            title_container.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            title_container.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(subTitle)) {
            tvSubTitle.setVisibility(View.VISIBLE);
            // A sub-title on its own is centred. With body content below it, it is left-aligned.
            if (TextUtils.isEmpty(content)) {
                tvSubTitle.setGravity(Gravity.CENTER);
            } else {
                tvSubTitle.setGravity(Gravity.LEFT);
            }
            tvSubTitle.setText(subTitle);
        } else {
            tvSubTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        // The two button groups are switched together so exactly one of them is visible.
        if (onlyWithOneButton) {
            buttons_container.setVisibility(View.GONE);
            button_container.setVisibility(View.VISIBLE);
            // As in the two-button path, an empty confirmText keeps the layout's default label.
            if (!TextUtils.isEmpty(confirmText))
                btnOk.setText(confirmText);
        } else {
            buttons_container.setVisibility(View.VISIBLE);
            button_container.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(confirmText))
                btnConfirm.setText(confirmText);
            if (!TextUtils.isEmpty(cancelText))
                btnCancel.setText(cancelText);
        }

        // Replaced on every call, so a later showDialog replaces the earlier callback.
        mDialogBtnClickListener = listener;
        show();
    }

    /**
     * 显示自定制内容的对话框
     */
    public void createContentDialog(String title, String confirmText, String cancelText, View contentView, OnDialogBtnClickListener listener) {
        // Unlike showDialog, the title section is shown whatever the title is. The built-in text
        // views are hidden so that only contentView fills the body.
        title_container.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        tvSubTitle.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
        btnOk.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(confirmText))
            btnConfirm.setText(confirmText);
        if (!TextUtils.isEmpty(cancelText))
            btnCancel.setText(cancelText);
        // The custom view spans the width, with 10dp side margins converted to pixels for the
        // device density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = DensityUtil.dp2px(getContext(), 10);
        params.setMargins(margin, 0, margin, 0);
        if (mCustomContentView != null)
            content_container.removeView(mCustomContentView);
        content_container.addView(contentView, params);
        mCustomContentView = contentView;
        // This method does not call show(), so the caller shows the dialog afterwards.
        mDialogBtnClickListener = listener;
    }

    /**
     * 对话框按钮点击回调
     */
    public interface OnDialogBtnClickListener {
        //点击“确认"按钮时confirm为true,点击"取消"按钮时confirm为false
        void onDialogBtnClick(boolean confirm);
    }
}
