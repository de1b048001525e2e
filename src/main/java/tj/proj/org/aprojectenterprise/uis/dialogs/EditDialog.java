/*
 * Asks for one line of text. showDialog fills in the title, a preset value and a hint, shows the
 * dialog, and then raises the soft keyboard after a short delay. Pressing confirm hands the type
 * given to showDialog and the current text to the callback but leaves the dialog open, so the
 * callback can call showTips or dismiss the dialog itself. Cancel only dismisses. init(String,
 * String, callback) sets the labels and the callback and should run before the first confirm
 * press.
 */
package tj.proj.org.aprojectenterprise.uis.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import tj.proj.org.aprojectenterprise.R;

/**
 * 带有一个输入框的对话框
 */
public class EditDialog extends Dialog {


    private TextView tvTitle;
    private TextView tvTips;
    private EditText etContent;
    private TextView btnConfirm;
    private TextView btnCancel;

    private OnEditDialogClickListener mCallback;
    private View.OnClickListener clickListener;
    /**
     * Caller-chosen tag that lets one callback tell several uses of the dialog apart. Every
     * showDialog overwrites it.
     */
    private int type = 0;
    /**
     * Kept for the delayed keyboard request, which runs after init has returned.
     */
    private Context context;

    public EditDialog(Context context) {
        super(context, R.style.MyDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.edit_dialog_layout);
        this.context = context;
        setCanceledOnTouchOutside(true);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        etContent = (EditText) findViewById(R.id.ed_content);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == btnConfirm) {
                    // With no callback, a confirm press does nothing, because this branch never
                    // dismisses.
                    if (mCallback != null) {
                        mCallback.onEditDialogClick(type, etContent.getText().toString());
                    }
                } else if (v == btnCancel) {
                    dismiss();
                }
            }
        };

        btnConfirm.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);

        // The tip line stays hidden until showTips receives non-empty text.
        tvTips.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    public void init(String confirmText, String cancelText, OnEditDialogClickListener callback) {
        if (!TextUtils.isEmpty(confirmText))
            btnConfirm.setText(confirmText);
        if (!TextUtils.isEmpty(cancelText))
            btnCancel.setText(cancelText);
        mCallback = callback;
    }

    /**
     * 获取输入框
     */
    public EditText getInputView() {
        return etContent;
    }

    /**
     * 显示提示语
     */
    public void showTips(String tips) {
        // Null or empty text hides the tip line instead of showing a blank one.
        if (TextUtils.isEmpty(tips))
            tvTips.setVisibility(View.GONE);
        else {
            if (tvTips.getVisibility() == View.GONE)
                tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(tips);
        }
    }

    /**
     * 显示对话框
     */
    public void showDialog(int type, String title, String preInputValue, String inputHint) {
        this.type = type;
        // Clears a tip left over from the previous showing.
        if (tvTips.getVisibility() == View.VISIBLE)
            tvTips.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);
        etContent.setText(preInputValue);
        etContent.setHint(inputHint);
        // Puts the caret after the preset text; for example, "abc" places it at index 3. A null
        // value skips this step.
        if (preInputValue != null)
            etContent.setSelection(preInputValue.length());
        show();
        showSoftInputView();
    }

    /**
     * 延迟弹出软键盘
     */
    private void showSoftInputView() {
        // The task runs on the Timer's own thread 250 ms after show(), so the window has time to
        // attach and focus the field before the keyboard is requested.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                m.showSoftInput(etContent, 0);
            }
        }, 250);

    }


    /**
     * 点击"确认"按钮时的回调
     */
    public interface OnEditDialogClickListener {

        //type为showDialog传入的类型,content为输入的内容
        void onEditDialogClick(int type, String content);
    }


}
