package tj.proj.org.aprojectenterprise.uis.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import tj.proj.org.aprojectenterprise.R;

/**
 * Untitled dialog with a spinner and a message, shown while a request or task runs.
 */
public class WaitingDialog extends Dialog {

    private TextView messageText;

    public WaitingDialog(Context context) {
        super(context);
        // This must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.waiting_dialog_layout);
        // The layout must contain waiting_dialog_message, or both setWaitMessage calls fail on a
        // null view.
        messageText = (TextView) findViewById(R.id.waiting_dialog_message);
    }

    public void setWaitMessage(String message) {
        messageText.setText(message);
    }

    public void setWaitMessage(int resId) {
        messageText.setText(resId);
    }
}
