/*
 * Shows one drawable resource in a dialog with a close button. Pressing close reports false to an
 * optional ConfirmDialog.OnDialogBtnClickListener and then dismisses.
 */
package tj.proj.org.aprojectenterprise.uis.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import tj.proj.org.aprojectenterprise.R;

/**
 * 点击图片时，想要放大或进一步详细展示可用此对话框
 */
public class ImageDialog extends Dialog implements View.OnClickListener{

    private ConfirmDialog.OnDialogBtnClickListener mDialogBtnClickListener;

    private ImageView mainImage;

    public ImageDialog(Context context) {
        super(context, R.style.MyDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(context);
    }

    public ImageDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(context);
    }


    private void init(Context context) {
        setContentView(R.layout.image_dialog_layout);
        setCanceledOnTouchOutside(true);
        mainImage = (ImageView) findViewById(R.id.main_image);
        findViewById(R.id.closeBtn).setOnClickListener(this);
    }


    public void setmDialogBtnClickListener(ConfirmDialog.OnDialogBtnClickListener mDialogBtnClickListener) {
        this.mDialogBtnClickListener = mDialogBtnClickListener;
    }

    /**
     * Takes a drawable resource id and applies it straight to the image view. It can be called
     * before or after the dialog is shown.
     */
    public void setImageRes(int resouceIndex){
        mainImage.setImageResource(resouceIndex);
    }

    /**
     * The close button is the only click source, so the callback always receives false. Touching
     * outside also closes the dialog but bypasses this method and the callback.
     */
    @Override
    public void onClick(View v) {
        if (mDialogBtnClickListener != null)
            mDialogBtnClickListener.onDialogBtnClick(false);
        dismiss();
    }
}
