/*
 * Shows a placeholder that asks the user to log in. It inflates a layout holding a clickable area,
 * an image and a message into itself. show fills in the image and text and records an int type,
 * which getType hands back. Every constructor runs init, which must finish before
 * setButtonClickListener or show, because both use the views it looks up.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tj.proj.org.aprojectenterprise.R;

/**
 * 引导登陆View
 */
public class UnLoginView extends LinearLayout {
    /**
     * Shown whenever show is given an image id of 0 or less.
     */
    private final int defaultDrawable = R.mipmap.user_default_icon;
    private ImageView imageView;
    private TextView mTextView;
    private LinearLayout loginView;
    /**
     * The view never reads this itself; show stores it and getType returns it.
     */
    private int type;

    public UnLoginView(Context context) {
        this(context, null);
    }

    public UnLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UnLoginView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);

    }

    private void init(Context context) {
        inflate(context, R.layout.un_login_view, this);
        loginView = (LinearLayout) findViewById(R.id.login_view);
        imageView = (ImageView) findViewById(R.id.image_view);
        mTextView = (TextView) findViewById(R.id.message_view);
    }

    public int getType() {
        return type;
    }

    public void setButtonClickListener(View.OnClickListener onClickListener) {
        // The listener is attached to the login_view container, not to this whole view.
        loginView.setOnClickListener(onClickListener);
    }

    public void show(CharSequence message, int type) {
        // Passes image id 0, so this overload always shows the default icon.
        show(message, 0, type);
    }

    public void show(CharSequence message, int imageResId, int type) {
        // A null or empty message keeps whatever text was shown before.
        if (!TextUtils.isEmpty(message)) {
            mTextView.setText(message);
        }
        if(imageResId > 0) {
            imageView.setImageResource(imageResId);
        }else{
            imageView.setImageResource(defaultDrawable);
        }
        this.type = type;
    }
}
