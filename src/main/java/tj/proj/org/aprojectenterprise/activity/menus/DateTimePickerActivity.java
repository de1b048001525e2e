/*
 * Full-screen picker that lets the user choose a date and minute and returns it as text. mDate
 * starts at the current moment and is overwritten by every picker change, with seconds zeroed, and
 * the title always shows the current choice. Confirm sends back "selectedDate" formatted as
 * yyyy-MM-dd HH:mm with RESULT_OK; cancel returns RESULT_CANCELED with no data.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Calendar;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.views.DateTimeMinutePicker;

public class DateTimePickerActivity extends CommonActivity {
	@ViewInject(R.id.date_time_picker_container)
	private FrameLayout pickerContainer;
	private DateTimeMinutePicker mDateTimePicker;
	/**
	 * Holds the chosen moment; if the picker is never touched, confirming returns the time the
	 * screen opened.
	 */
	private Calendar mDate = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_date_time_picker);
		x.view().inject(this);
		mDateTimePicker = new DateTimeMinutePicker(this);
		pickerContainer.addView(mDateTimePicker);
		mDateTimePicker.setOnDateTimeChangedListener(new DateTimeMinutePicker.OnDateTimeChangedListener() {
			
			@Override
			public void onDateTimeChanged(DateTimeMinutePicker view, int year,
					int month, int day, int hour, int minute) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, month);
				mDate.set(Calendar.DAY_OF_MONTH, day);
				mDate.set(Calendar.HOUR_OF_DAY, hour);
				mDate.set(Calendar.MINUTE, minute);
				mDate.set(Calendar.SECOND, 0);
				updateTitle(mDate.getTimeInMillis());
			}
		});
		
		updateTitle(mDate.getTimeInMillis());
	}
	
	private void updateTitle(long time) {
        // The title shows weekday, date, year and time formatted for the device locale.
        setTitle(DateUtils.formatDateTime(this,
                time, DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_WEEKDAY
                | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR));
    }
	
	@Event(value = {R.id.btn_cancel, R.id.btn_confirm})
	private void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_confirm:
			Intent it = new Intent();
			CharSequence chars = DateFormat.format("yyyy-MM-dd HH:mm", mDate);
			// When the caller sets "isAfterCurrent", a choice later than now is refused with a
			// toast and the screen stays open; without that extra any time is accepted.
			if(getIntent().getBooleanExtra("isAfterCurrent", false) && 	mDate.getTimeInMillis() > System.currentTimeMillis()){
				showShortToast("录入时间不能超过当前时间");
				return;
			}
			it.putExtra("selectedDate", (String)chars);
			setResult(RESULT_OK, it);
			finish();
			break;
		}
	}
}
