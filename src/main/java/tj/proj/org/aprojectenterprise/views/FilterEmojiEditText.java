/*
 * EditText that rejects a typed or pasted chunk containing certain characters by restoring the
 * text from before the change. A TextWatcher snapshots the text in beforeTextChanged and inspects
 * the inserted text in onTextChanged. On a hit it puts the snapshot back with the cursor at the
 * end. The resetText flag lets the watcher skip the change caused by that restore.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class FilterEmojiEditText extends EditText {
    public FilterEmojiEditText(Context context) {
        super(context);
        init();
    }

    public FilterEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int cursorPos;  //输入框的游标
    private String inputAfterText;
    /**
     * Set just before the restoring setText. The nested onTextChanged clears it, so the next real
     * edit is checked again.
     */
    private boolean resetText;  // 是否更改上一次输入的内容
    private int maxInputLimit = 50;

    @Override
    public void setFilters(InputFilter[] filters) {
        super.setFilters(filters);
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Skipped during a restore, so the snapshot stays the text from before the
                // rejected insert.
                if (!resetText) {
                    cursorPos = getSelectionEnd();
                    // 用s.toString()保存一份副本，避免随s的改变而改变
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!resetText) {
                    // A character stored as a surrogate pair is two chars long, so this catches it
                    // while single-char inserts pass unchecked.
                    if (count >= 2) {//表情符号的字符长度最小为2
                        // The inserted text begins at start.
                        CharSequence input = s.subSequence(start,
                                start + count);
                        if (containsEmoji(input.toString())) {
                            resetText = true;
                            //是表情符号就将文本还原为输入表情符号之前的内容
                            setText(inputAfterText);
                            CharSequence text = getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                // The cursor goes to the end, not back to where it was before the
                                // insert.
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    resetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 检测是否有emoji表情
     */
    private boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // Surrogate chars 0xD800–0xDFFF fall outside the accepted ranges, so any surrogate
            // pair is flagged. So are control chars other than tab, newline and carriage return,
            // and 0xFFFE and 0xFFFF.
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    // 返回true表示该字符是普通字符
    private boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }
}
