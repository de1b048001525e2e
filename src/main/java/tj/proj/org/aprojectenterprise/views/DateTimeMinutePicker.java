/*
 * Lays out five equal-width number pickers that mirror one Calendar holding the current selection.
 * Every scroll updates that Calendar first. showDate then pushes all fields back into the pickers,
 * resetting the day picker's maximum to the chosen month's length, and only then does the listener
 * get the full value. setCurrentTime replaces the Calendar's time and refreshes the pickers
 * without notifying the listener. The hour and minute pickers keep their values even when they are
 * hidden.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 年月日时分选择控件。level 1 只选日期，2 选到小时，其它值选到分钟。每次滚动都把完整的时间
 * (月份从 0 开始，同 Calendar.MONTH) 报给 OnDateTimeChangedListener。
 */
public class DateTimeMinutePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(DateTimeMinutePicker view, int year, int month, int day, int hour, int minute);
	}

	/**
	 * Starts at the construction time; the pickers never change its seconds or milliseconds.
	 */
	private final Calendar mDate = Calendar.getInstance();
	private final NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;
	private OnDateTimeChangedListener mListener;

	public DateTimeMinutePicker(Context context) {
		this(context, 3);
	}

	public DateTimeMinutePicker(Context context, int level) {
		super(context);
		setOrientation(HORIZONTAL);
		int year = mDate.get(Calendar.YEAR);
		// The year range is fixed at 50 years on either side of the year when the view is built.
		yearPicker = addPicker(year - 50, year + 50);
		monthPicker = addPicker(1, 12);
		// 31 is only a starting maximum; showDate narrows it to the current month's length.
		dayPicker = addPicker(1, 31);
		hourPicker = addPicker(0, 23);
		minutePicker = addPicker(0, 59);
		hourPicker.setVisibility(level == 1 ? GONE : VISIBLE);
		minutePicker.setVisibility(level == 1 || level == 2 ? GONE : VISIBLE);
		// Fills the pickers from the Calendar; NumberPicker.setValue does not call the change
		// listener, so this raises no callback.
		showDate();
	}

	private NumberPicker addPicker(int min, int max) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setOnValueChangedListener(this);
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private void showDate() {
		yearPicker.setValue(mDate.get(Calendar.YEAR));
		monthPicker.setValue(mDate.get(Calendar.MONTH) + 1);
		dayPicker.setMaxValue(mDate.getActualMaximum(Calendar.DAY_OF_MONTH));
		dayPicker.setValue(mDate.get(Calendar.DAY_OF_MONTH));
		hourPicker.setValue(mDate.get(Calendar.HOUR_OF_DAY));
		minutePicker.setValue(mDate.get(Calendar.MINUTE));
	}

	public void setCurrentTime(Date date) {
		mDate.setTime(date);
		showDate();
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker == yearPicker || picker == monthPicker) {
			// The day is kept within the length of the newly chosen month.
			mDate.set(Calendar.DAY_OF_MONTH, 1);
			mDate.set(Calendar.YEAR, yearPicker.getValue());
			mDate.set(Calendar.MONTH, monthPicker.getValue() - 1);
			// Resetting the day to 1 before changing year and month stops the lenient Calendar
			// from rolling over, as 31 with February would turn into early March. Here, day 31
			// with February 2017 gives min(31, 28) = 28.
			mDate.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), mDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
		} else if (picker == dayPicker) {
			mDate.set(Calendar.DAY_OF_MONTH, newVal);
		} else if (picker == hourPicker) {
			mDate.set(Calendar.HOUR_OF_DAY, newVal);
		} else {
			mDate.set(Calendar.MINUTE, newVal);
		}
		// Writes the normalised values back so the day picker's range matches the new month before
		// the listener sees the value.
		showDate();
		if (mListener != null) {
			mListener.onDateTimeChanged(this, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH),
					mDate.get(Calendar.DAY_OF_MONTH), mDate.get(Calendar.HOUR_OF_DAY), mDate.get(Calendar.MINUTE));
		}
	}
}
