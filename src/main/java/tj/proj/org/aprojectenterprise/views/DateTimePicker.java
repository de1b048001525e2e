/*
 * Shows a year-and-month chooser inside a ConfirmDialog and reports the chosen month through
 * DateSelectCallBack. One Calendar holds the selection. The constructor seeds it from a "yyyy-MM"
 * string, and the two NumberPickers and changeMonth then edit it. Each edit rewrites the dialog
 * title. The callback fires when OK is pressed or when changeMonth steps the month, and it always
 * gets a 1-based month. The dialog only appears once showDateTimePickerDialog is called.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;

public class DateTimePicker implements NumberPicker.OnValueChangeListener {
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    /**
     * Holds the selected month. initDateTime replaces it, and after that the pickers and
     * changeMonth change it in place.
     */
    private Calendar calendar;

    // 格式化日期
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

    // 对话框
    private ConfirmDialog confirmDialog;

    // 当前日期
    private String dateTime;
    private Context mContext;

    public DateTimePicker(Context context, String beforeDate) {
        mContext = context;
        calendar = Calendar.getInstance();
        LinearLayout view = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.common_datetime, null);

        yearPicker = (NumberPicker) view.findViewById(R.id.date_picker_year);
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(2100);
        yearPicker.setOnValueChangedListener(this);

        monthPicker = (NumberPicker) view.findViewById(R.id.date_picker_month);
        // Months are shown as 1–12 while Calendar.MONTH counts 0–11, so every read from the
        // calendar adds 1 and every write to it subtracts 1.
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setOnValueChangedListener(this);

        // Blocks focus on the pickers' inner text fields, so values change by scrolling the
        // wheels, not by typing.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.createContentDialog(beforeDate, "确定", "取消", view, new ConfirmDialog.OnDialogBtnClickListener() {
            @Override
            public void onDialogBtnClick(boolean isOkClick) {
                // Cancel does nothing. OK reports the calendar as it stands, which the pickers
                // have already kept up to date.
                if (isOkClick && mCallBack != null) {
                    mCallBack.onDateChange(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                }
            }
        });

        // The title shows the month parsed from beforeDate, and initDateTime sets the instance
        // calendar to that month, so OK before any change reports the month shown.
        confirmDialog.setConfirmDialogTitle("当前选择时间:" + initDateTime(beforeDate));
    }

    /**
     * 初始化日期控件
     *
     * @param date 日期数据
     */
    private String initDateTime(String date) {

        // 获取Calendar对象，用于获取当前时间
        calendar = Calendar.getInstance();
        // Empty or unparsable input leaves the calendar at the current month; a parse
        // failure is only logged.
        if (!TextUtils.isEmpty(date)) {
            try {
                calendar.setTime(sdf.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        // Pins the day to 1 so later month edits cannot spill over. For example, on Jan 31 setting
        // MONTH to February would otherwise roll a lenient Calendar into early March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        yearPicker.setValue(year);
        monthPicker.setValue(month);

        // Returns the month in "yyyy-MM" form for the title; for empty or unparsable input this is
        // the current month.
        return sdf.format(calendar.getTime());
    }

    /**
     * 显示日期设置对话框
     */
    public void showDateTimePickerDialog() {
        if (confirmDialog != null) {
            confirmDialog.show();
        }
    }

    public void changeMonth(int month) {
        // Shifts by a signed number of months and carries into the year: 2023-12 with +1 becomes
        // 2024-01, and both pickers follow.
        calendar.add(Calendar.MONTH, month);
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        dateTime = sdf.format(calendar.getTime());
        confirmDialog.setConfirmDialogTitle("当前选择时间:" + dateTime);
        // Scrolling a picker only retitles the dialog, but stepping with changeMonth reports the
        // new month to the callback at once.
        if (mCallBack != null) {
            mCallBack.onDateChange(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        }
    }

    private DateSelectCallBack mCallBack;

    public interface DateSelectCallBack {
        void onDateChange(int year, int month);
    }

    public void setCallBack(DateSelectCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Compares by identity to tell the two pickers apart; any other picker returns early
        // without retitling.
        if (picker == yearPicker) {
            calendar.set(Calendar.YEAR, newVal);
        } else if (picker == monthPicker) {
            calendar.set(Calendar.MONTH, newVal - 1);
        } else {
            return;
        }
        dateTime = sdf.format(calendar.getTime());
        confirmDialog.setConfirmDialogTitle("当前选择时间:" + dateTime);
    }
}
