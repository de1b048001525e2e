/*
 * EditText that shows an external clear button only while the field has text, and empties itself
 * when that button is clicked. The focus listener also hides the button whenever the field loses
 * focus. setClearView sets the starting state from focus and text. Until setClearView is called,
 * both listeners return early.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class EditTextWathcer extends EditText {

    private View btnClear;

    public EditTextWathcer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInputListener();
    }

    public EditTextWathcer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInputListener();

    }

    public EditTextWathcer(Context context) {
        super(context);
        initInputListener();
    }

    private void initInputListener() {
        setOnFocusChangeListener(focusChangeListener);
        addTextChangedListener(textWatcher);
    }

    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            String inputText = getText().toString();
            // With no clear view set, there is nothing to toggle.
            if (btnClear == null) return;
            if (!hasFocus || TextUtils.isEmpty(inputText)) {
                // Only toggles between VISIBLE and GONE; a button left INVISIBLE elsewhere is not
                // changed here.
                if (btnClear.getVisibility() == VISIBLE) {
                    btnClear.setVisibility(GONE);
                }
            } else {
                if (btnClear.getVisibility() == GONE) {
                    btnClear.setVisibility(VISIBLE);
                }
            }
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
            if (btnClear == null) return;
            // Text changes ignore focus, so text set in code on an unfocused field still shows the
            // button.
            if (TextUtils.isEmpty(inputText)) {
                if (btnClear.getVisibility() == VISIBLE) {
                    btnClear.setVisibility(GONE);
                }
            } else {
                if (btnClear.getVisibility() == GONE) {
                    btnClear.setVisibility(VISIBLE);
                }
            }
        }
    };

    public void setClearView(View clearView) {
        if (clearView == null) return;
        btnClear = clearView;
        // Clicking the view empties this field.
        btnClear.setOnClickListener(clickListener);
        String inputText = getText().toString();
        if (!isFocused() || TextUtils.isEmpty(inputText)) {
            btnClear.setVisibility(GONE);
        } else {
            btnClear.setVisibility(VISIBLE);
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Emptying the text fires afterTextChanged, which hides the button again.
            setText("");
        }
    };
}
