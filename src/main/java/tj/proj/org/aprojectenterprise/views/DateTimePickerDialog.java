/*
 * Dialog that lets the user pick a date and time with an embedded DateTimeMinutePicker and hands
 * the result to a DateTimeSelectListener. mDate holds the selection. The picker's change callback
 * writes each field into it, and setCurTime loads a starting time into both mDate and the picker.
 * Each change is reprinted in tvTimeText using a format chosen by the precision level. showDialog
 * sets the title, button texts and listener, then shows the dialog. Either button passes a copy of
 * mDate with a confirmed flag and closes the dialog.
 */
package tj.proj.org.aprojectenterprise.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;

public class DateTimePickerDialog extends Dialog {

    private LinearLayout title_container;
    private TextView tvTitle;

    private LinearLayout content_container;
    private TextView tvTimeText;

    private LinearLayout buttons_container;
    private TextView btnConfirm;
    private TextView btnCancel;
    private DateTimeMinutePicker dateTimeView;

    private SimpleDateFormat sdf;
    private DateTimeSelectListener mDialogBtnClickListener;
    /**
     * Precision level, passed to the picker and used to choose the label format. Only the level
     * constructor changes it from 3, which falls to the minute format.
     */
    private int lever = 3;
    private Calendar mDate = Calendar.getInstance();

    public DateTimePickerDialog(int level, Context context) {
        super(context, R.style.DateTimePickDialog);
        // Must be set before init, because init builds the picker and the formatter from it.
        lever = level;
        // Must come before init's setContentView, since window features can only be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    public DateTimePickerDialog(Context context) {
        super(context, R.style.DateTimePickDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    public DateTimePickerDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init() {
        setContentView(R.layout.date_time_picker_dialog_layout);
        // Closing by a tap outside goes around clickListener, so the listener is not called.
        setCanceledOnTouchOutside(true);

        title_container = (LinearLayout) findViewById(R.id.title_container);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        content_container = (LinearLayout) findViewById(R.id.content_container);
        tvTimeText = (TextView) findViewById(R.id.tv_time_cur);

        buttons_container = (LinearLayout) findViewById(R.id.ly_btn_group);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);

        btnConfirm.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);

        // Built in code rather than from the layout so it can receive the level, and added as the
        // first child of content_container.
        dateTimeView = new DateTimeMinutePicker(getContext(), lever);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int px10 = DensityUtil.dp2px(getContext(), 10);
        params.setMargins(px10, 0, px10, 0);

        content_container.addView(dateTimeView, 0, params);
        dateTimeView.setOnDateTimeChangedListener(new DateTimeMinutePicker.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(DateTimeMinutePicker view, int year, int month,
                                          int day, int hour, int minute) {
                // The month goes straight into Calendar.MONTH, so the picker's value must count
                // from 0. Seconds are cleared so the selection is in whole minutes.
                mDate.set(Calendar.YEAR, year);
                mDate.set(Calendar.MONTH, month);
                mDate.set(Calendar.DATE, day);
                mDate.set(Calendar.HOUR_OF_DAY, hour);
                mDate.set(Calendar.MINUTE, minute);
                mDate.set(Calendar.SECOND, 0);
                updateCurTime(mDate.getTime());
            }
        });
        // 根据精度选择显示格式：1 日期，2 小时，其它 分钟
        switch (lever) {
            case 1:
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                break;
            case 2:
                sdf = new SimpleDateFormat("yyyy-MM-dd HH");
                break;
            default:
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        // Shows the current time before any pick or setCurTime call.
        updateCurTime(mDate.getTime());
    }

    public void setCurTime(long time) {
        // Zero or negative times are ignored, leaving the dialog at its current selection.
        if (time <= 0) return;
        mDate.setTimeInMillis(time);
        dateTimeView.setCurrentTime(mDate.getTime());
        updateCurTime(mDate.getTime());
    }

    private void updateCurTime(Date date) {
        tvTimeText.setText(sdf.format(date));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Hands the listener a copy, so its changes do not touch mDate and later picks do not
            // alter the Calendar it kept.
            Calendar c = Calendar.getInstance();
            c.setTime(mDate.getTime());
            if (view == btnConfirm) {
                if (mDialogBtnClickListener != null) {
                    mDialogBtnClickListener.onDateTimeSelect(true, c);
                }
            } else if (view == btnCancel) {
                if (mDialogBtnClickListener != null) {
                    mDialogBtnClickListener.onDateTimeSelect(false, c);
                }
            }
            // Both buttons close the dialog, whether or not a listener is set.
            dismiss();
        }
    };

    public void showDialog(String title, String btnConfirmTxt, String btnCanCelTxt,
                           DateTimeSelectListener dialogBtnClickListener) {
        tvTitle.setText(title);
        // The button row is made visible on every call.
        buttons_container.setVisibility(View.VISIBLE);
        // An empty text keeps whatever the button already shows.
        if (!TextUtils.isEmpty(btnConfirmTxt)) {
            btnConfirm.setText(btnConfirmTxt);
        }
        if (!TextUtils.isEmpty(btnCanCelTxt)) {
            btnCancel.setText(btnCanCelTxt);
        }
        mDialogBtnClickListener = dialogBtnClickListener;
        show();
    }

    public interface DateTimeSelectListener {
        void onDateTimeSelect(boolean confirmed, Calendar selectedDate);
    }
}
