package tj.proj.org.aprojectenterprise.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the text of an EditText to at most maxCount characters by cutting off what is typed
 * beyond it.
 */
public class TextCountLimitWatcher implements TextWatcher {
	private final int maxCount;
	private final EditText editText;

	public TextCountLimitWatcher(int maxCount, EditText editText) {
		this.maxCount = maxCount;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxCount) {
			// Deleting here runs this watcher again. On that pass the length equals maxCount, so
			// it stops.
			s.delete(maxCount, s.length());
			// The cursor is moved to the end, because it may have been inside the text that was
			// cut off.
			editText.setSelection(s.length());
		}
	}
}
