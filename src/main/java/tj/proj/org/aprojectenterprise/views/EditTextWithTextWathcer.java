/*
 * EditText that checks its input against one of a few validation modes and keeps companion views
 * in step: a tip text for invalid input, a clear button, and an icon whose selected state follows
 * focus. The constructors wire nothing. addInputListener stores the mode and views, attaches the
 * focus and text listeners, and applies the initial state. Each text or focus change runs
 * updateViews and reports validity to the InputCallbackListener. An InputEmptyListener, if set, is
 * also told whenever the text becomes empty.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import tj.proj.org.aprojectenterprise.utils.TextRegular;

public class EditTextWithTextWathcer extends EditText {

    private View mClearView, mIconView;
    private TextView mTipView;
    /**
     * Validation mode; 0x100 is 256, the phone-number check, until addInputListener replaces it.
     */
    private int mCurRegular = 0x100;
    private InputCallbackListener listener;
    private InputEmptyListener emptyListener;

    public EditTextWithTextWathcer(Context context) {
        super(context);
    }

    public EditTextWithTextWathcer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithTextWathcer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initInputListener() {
        // Mode -1 keeps the field passive: addInputListener still gives the views their initial
        // state, but no listener updates them afterwards.
        if (mCurRegular == -1) return;
        setOnFocusChangeListener(focusChangeListener);
        addTextChangedListener(textWatcher);
    }

    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            String inputText = getText().toString();
            updateViews(inputText, hasFocus);

            if (listener == null) return;
            // Validity is reported both when focus is gained and when it is lost.
            listener.onInputCallback(view, isValidWithRegular(inputText));
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String inputText = editable.toString();
            // Typing implies focus, so any non-empty text shows the clear button.
            updateViews(inputText, true);
            if (listener != null) {
                listener.onInputCallback(EditTextWithTextWathcer.this, isValidWithRegular(inputText));
            }
            // 监听输入框是否为空
            if (emptyListener != null && TextUtils.isEmpty(inputText))
                emptyListener.onEmpty();
        }
    };

    public interface InputCallbackListener {
        void onInputCallback(View view, boolean isValidate);
    }

    public interface InputEmptyListener {
        void onEmpty();
    }


    private boolean isValidWithRegular(String inputText) {
        // 根据不同类型的正则表达式，判断inputText是否有效：256 手机号，257 密码，258 新密码，259 非空校验
        switch (mCurRegular) {
            case 256:
                return TextRegular.isPhoneNO(inputText);

            case 257:
                return TextRegular.isValidPwd(inputText);

            case 258:
                return TextRegular.isValidPwdNew(inputText);

            case 259:
                // Only non-empty text is valid.
                return TextRegular.isNotEmpty(inputText);
            default:
                // Unknown modes treat every input as invalid.
                return false;
        }
    }

    private String getInValidTipWithRegular() {
        switch (mCurRegular) {
            case 256:
                return "请输入正确的手机号";
            case 257:
                return "请输入长度为6~20位的密码";
            case 258:
                return "请输入有效的密码（8~20位数字和字母组成）";
        }
        // Mode 259 and any unknown mode get no tip message.
        return "";
    }

    public void addInputListener(int regular, TextView tipText, View iconView,
                                 View clearView, InputCallbackListener inputCallback) {
        mCurRegular = regular;
        mTipView = tipText;
        mIconView = iconView;
        mClearView = clearView;
        listener = inputCallback;

        // The clear view, like the tip and icon views, is optional; each show method skips a null
        // view.
        if (mClearView != null)
            mClearView.setOnClickListener(clickListener);

        initInputListener();

        String inputText = getText().toString();
        // Despite its name this is the focus state, and updateViews uses it as such.
        boolean isValidate = isFocused();
        updateViews(inputText, isValidate);
    }

 /**
     * 根据输入内容和焦点状态，更新视图
     *
     * @param inputText  输入的内容
     * @param isValidate 是否获取到焦点
     */
    private void updateViews(String inputText, boolean isValidate) {
        // 根据输入的内容，判断是否显示clearView
        if (TextUtils.isEmpty(inputText)) {
            showTipView(true);  //内容为空的时候，隐藏mTipView和clearView
            showClearView(false);
        } else {
            // Non-empty input shows the tip only when it fails the current mode's check, and the
            // clear button follows focus.
            showTipView(isValidWithRegular(inputText));
            showClearView(isValidate);
        }
        // The icon follows focus even when the field is empty.
        showIconView(isValidate);
    }

    

    /**
     * 处理输入内容格式不通过的时候的视图显示
     *
     * @param isValid true 通过
     */
    private void showTipView(boolean isValid) {
        if (mTipView == null) return;
        if (isValid) {
            // INVISIBLE rather than GONE, so the tip keeps its space and the layout does not
            // shift.
            mTipView.setVisibility(INVISIBLE);
        } else {
            mTipView.setVisibility(VISIBLE);
            mTipView.setText(getInValidTipWithRegular());
        }
    }

    /**
     * @param visible 控制是否显示一键清除按钮
     */
    private void showClearView(boolean visible) {
        if (mClearView == null) return;
        if (visible) {
            mClearView.setVisibility(VISIBLE);
        } else {
            mClearView.setVisibility(INVISIBLE);
        }
    }
   /**
     * 控制icon的显示状态
     *
     * @param isFocus 是否获取到焦点
     */
    private void showIconView(boolean isFocus) {
        if (mIconView == null) return;
        mIconView.setSelected(isFocus);
    }


    /**
     * @param emptyListener 监听输入框是否为空
     */
    public void addEmptyListener(InputEmptyListener emptyListener) {
        // Replaces any earlier empty listener. It is only called from the text watcher, so
        // addInputListener must have attached that watcher first.
        this.emptyListener = emptyListener;
    }

    /**
     * clearView点击清空输入框
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            setText("");
        }
    };

}
