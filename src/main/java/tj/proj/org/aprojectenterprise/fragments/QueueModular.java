/*
 * Builds and updates a vehicle-queue panel with a header row of lines, a row of loading slots and
 * a row of ready slots under each line, a grid list of waiting vehicles, a status text and a queue
 * button. setLines builds one column per line, keyed by its list index, and keeps that list.
 * setLoadingCar later fills those keyed slots. setWaiteVehicles fills the waiting list and shows
 * either the queue length or the user's own position, depending on the status set through
 * setButtonStatus and the code set through setMyVehicleCode. When a slot is missing or its
 * visibility disagrees with its line's state, the registered LineStateAbnormalCallBack is
 * notified.
 */
package tj.proj.org.aprojectenterprise.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.adapter.VehicleQueueWaiteAdapter;
import tj.proj.org.aprojectenterprise.entitys.CreationLine;
import tj.proj.org.aprojectenterprise.entitys.QueueVehicle;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;
import tj.proj.org.aprojectenterprise.views.SyncHorizontalScrollView;

public class QueueModular {
	public static final int STATUS_NOT_IN_QUEUE = 0;
	public static final int STATUS_IN_QUEUE = 1;
	public static final int CAR_TEXT_WIDTH_DP = 30;
	private int queueLine = 0;
	private int queueStatus = 0;
	private SyncHorizontalScrollView carsScrollView, lineScrollView;
	private LinearLayout lineContainer;
	private ListView waitingListView;
	private LinearLayout readyContainer, loadContainer;
	private View lineQueue;
	private Button btnQueue;
	private TextView leftCountText, countText, rightCountText, errorText;
	private View.OnClickListener clickListener = null;
	private VehicleQueueWaiteAdapter adapter;
	/**
	 * Holds the STATUS_ constant last applied by setButtonStatus; a non-zero value makes
	 * setWaiteVehicles look for the user's own vehicle.
	 */
	private int status = STATUS_NOT_IN_QUEUE;
	private Context mContext;
	/**
	 * setMyVehicleCode turns null into an empty string, so the equals calls on this field never
	 * start from null.
	 */
	private String mCarCode = "";
	private LineStateAbnormalCallBack lineStateCallBack;
	private Handler handler = new Handler();
	/**
	 * Current line list: a line's index here is also the tag of its loading and ready slots and,
	 * plus one, its child index in each row container.
	 */
	private List<CreationLine> lines = new ArrayList<CreationLine>();
	private View rootView;
	
	public QueueModular(Context context, ViewGroup parent, View.OnClickListener listener) {
		this.mContext = context;
		this.clickListener = listener;
		// Inflated without attaching to parent; the caller adds getRootView() to the hierarchy
		// itself.
		rootView = LayoutInflater.from(mContext).inflate(R.layout.vehicle_queue_layout, parent, false);
		initView(rootView);
	}
	
	public View getRootView() {
		return rootView;
	}
	public void setLineStateCallBack(LineStateAbnormalCallBack lineStateCallBack) {
		this.lineStateCallBack = lineStateCallBack;
	}
	
	private void initView(View rootView) {
        carsScrollView = (SyncHorizontalScrollView) rootView.findViewById(R.id.line_horsv);
        lineScrollView = (SyncHorizontalScrollView) rootView.findViewById(R.id.cars_horsv);
        //各状态栏同步滚动
        carsScrollView.setScrollView(lineScrollView);
        lineScrollView.setScrollView(carsScrollView);
        lineContainer = (LinearLayout) rootView.findViewById(R.id.queue_line_container);
        waitingListView = (ListView) rootView.findViewById(R.id.queue_waiting_listView);
        readyContainer = (LinearLayout) rootView.findViewById(R.id.queue_ready_container);
        loadContainer = (LinearLayout) rootView.findViewById(R.id.queue_load_container);
        lineQueue = rootView.findViewById(R.id.btn_queue_line);
        leftCountText = (TextView) rootView.findViewById(R.id.queue_count_left_tag);
        rightCountText = (TextView) rootView.findViewById(R.id.queue_count_right_tag);
        countText = (TextView) rootView.findViewById(R.id.queue_count);
        errorText = (TextView) rootView.findViewById(R.id.queue_error_message);
        btnQueue = (Button) rootView.findViewById(R.id.btn_queue);
        btnQueue.setOnClickListener(clickListener);
        adapter = new VehicleQueueWaiteAdapter(mContext);
        waitingListView.setAdapter(adapter);
    }
	
	/**
	 * 计算车牌可显示的列数
	 * @param width 可用宽度（像素）
	 */
	public void calculateCarNumberInLine(int width) {
		int columnwidth = DensityUtil.dp2px(mContext, 50);
		// Integer division drops the remainder: if 50dp converts to 100px, a width of 720px gives
		// 7 columns.
		int columnCount = width/columnwidth;
		adapter.setColumnCount(columnCount);
	}
	
	public void setMyVehicleCode(String carCode){
		mCarCode = TextUtils.isEmpty(carCode)?"":carCode;
	}
	
	public void setButtonStatus(int status) {
		if (btnQueue == null) {
			return ;
		}
		// Repeating the current status returns early, so the text and selection are not reset and
		// the queue fields are not cleared.
		if (this.status == status) {
			return ;
		}
		this.status = status;
		// A value other than the two constants is still stored in status but changes no view.
		switch (status) {
		case STATUS_IN_QUEUE:
			adapter.setIsInQueue(true);
			btnQueue.setSelected(true);
			lineQueue.setSelected(true);
			btnQueue.setText("取消");
			break;

		case STATUS_NOT_IN_QUEUE:
			queueLine = 0;
			queueStatus = 0;
			adapter.setIsInQueue(false);
			btnQueue.setText("排队");
			btnQueue.setSelected(false);
			lineQueue.setSelected(false);
			break;
		}
	}
	
	private void updateQueueCount(int number, boolean isInQueue) {
		if(errorText.getVisibility() == View.VISIBLE) {
			errorText.setVisibility(View.GONE);
		}
		// The colour is reset on every count update because other messages in this text use blue.
		rightCountText.setTextColor(mContext.getResources().getColor(R.color.txt_color_gray_half));
		if (isInQueue) {
			leftCountText.setText("您当前排在第");
			countText.setText(String.valueOf(number));
			rightCountText.setText("位");
		} else {
			leftCountText.setText("当前已有");
			countText.setText(String.valueOf(number));
			rightCountText.setText("人排队");
		}
	}
	private void readyOrLoad(int lineNum, boolean isReady) {
		if(errorText.getVisibility() == View.VISIBLE) {
			errorText.setVisibility(View.GONE);
		}
		if (isReady) {
			leftCountText.setText("请到");
			countText.setText(String.valueOf(lineNum) + "号线");
			rightCountText.setTextColor(mContext.getResources().getColor(R.color.blue));
			rightCountText.setText("准备");
		} else {
			leftCountText.setText("请到");
			countText.setText(String.valueOf(lineNum) + "号线");
			rightCountText.setTextColor(mContext.getResources().getColor(R.color.blue));
			rightCountText.setText("装料");
		}
	}
	public void showErrorMessage(String msg) {
		// A null or empty message is ignored, and any error already shown stays as it is; the next
		// count update hides it again.
		if(TextUtils.isEmpty(msg)) {
			return;
		}
		if (errorText.getVisibility() == View.GONE) {
			errorText.setVisibility(View.VISIBLE);
		}
		
		errorText.setText(msg);
	}
	
	/**
	 * 设置装车、准备装车的车辆
	 * @param loadingVehicles 车辆数据，键为线路在 setLines 列表中的序号
	 * @param loadStatus 1：装车，2：准备装车
	 * @param checkLineIsDisable 为true时检查线路状态
	 */
	public void setLoadingCar(Map<Integer, QueueVehicle> loadingVehicles, int loadStatus, boolean checkLineIsDisable) {
		if(loadingVehicles == null) {
			loadingVehicles = new HashMap<Integer, QueueVehicle>();
		}
		LinearLayout control = null;
		// Status 1 targets the loading row and 2 the ready row; any other value leaves control
		// null and the method returns without changes.
		switch (loadStatus) {
			case 1:
				control = loadContainer;
				break;
			case 2:
				control = readyContainer;
				break;
			default:
				break;
		}
		if (control == null) {
			return;
		}
		int status = this.status;
		// Slot i shows the vehicle of line i; a line with no vehicle in the map hides its slot.
		for (int i = 0; i < lines.size(); i++) {
			setRoundTextView2Container(control, loadingVehicles.get(i), i, null, false);
		}
		
		// Only the loading row is compared with the line states, whichever row was just filled.
		if (checkLineIsDisable) {
			checkLineState();
		}
	}
	
	private void checkLineState() {
		for (int i = 0; i < lines.size(); i++) {
			CreationLine line = lines.get(i);
			// Index i+1 skips the blank cell setLines puts first in the container.
			View view = loadContainer.getChildAt(i+1);
			//装车栏位的显示状态与线路状态不一致时，通知刷新
			if (view != null && ((view.getVisibility() == View.INVISIBLE && adapter.getCount() > 0 &&
					line.getStatus() == 1) 
					|| (view.getVisibility() == View.VISIBLE && line.getStatus() == 0))
					&& lineStateCallBack != null) {
				// Fires at most once per check, because the loop breaks at the first slot that
				// disagrees with its line.
				Log.i("DistributionFragment", "--checkLineState-->>");
				lineStateCallBack.onLineStateChange();
				
				break;
			}
		}
	}

	private void scrollToShowLine(final int lineNumber) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int width = DensityUtil.dp2px(mContext, 80);
				carsScrollView.smoothScrollTo(lineNumber*width, 0);
				lineScrollView.smoothScrollTo(lineNumber*width, 0);
				
			}
		}, 300);
	}
	
	
	public void setWaiteVehicles(List<QueueVehicle> vehicles) {
		adapter.setVehicles(vehicles);
		
		// Status 0 shows the plain queue length; a null list counts as zero vehicles.
		if (status == 0) {
			updateQueueCount(vehicles == null ? 0 : vehicles.size(), false);
		} else {
			// While in queue, a null list falls back to the "not in queue" text with a count of
			// zero.
			if(vehicles == null) {
				updateQueueCount(0, false);
				return ;
			}
			
			for (int i = 0; i < vehicles.size(); i++) {
				QueueVehicle vehicle = vehicles.get(i);
				// If the user's code is not in the list, no text is changed and the previous
				// message stays on screen.
				if (mCarCode.equals(vehicle.getVehicleCode())) {
					queueLine = 0;
					queueStatus = 0;
					// Turns the 0-based index into a 1-based position, so a match at index 4 is
					// shown as position 5.
					i++;
					updateQueueCount(i, true);
					// The row to select is the position divided by the column count, and the zero
					// check guards that division.
					if (adapter.getColumnCount() != 0) {
						waitingListView.setSelection(i/adapter.getColumnCount());
					}
					break;
				}
			}
		}
	}
	
	//needAdd为true时添加一个隐藏的item，否则按key查找item并刷新车辆数据，找不到时通知刷新
	private boolean setRoundTextView2Container(ViewGroup parent, QueueVehicle vehicle
			, int key, ViewGroup.LayoutParams param, boolean needAdd) {
		
		// Adding ignores vehicle and always returns false; the new slot starts invisible until a
		// vehicle is set for its key.
		if (needAdd) {
			TextView text = (TextView) LayoutInflater.from(mContext).inflate(R.layout.vehicle_queue_round, null);
			text.setTag(key);
			text.setVisibility(View.INVISIBLE);
			parent.addView(text, param);
		} else {
			// The key is boxed to an Integer, and findViewWithTag matches it by equals against the
			// tag set when the slot was added.
			TextView text = (TextView) parent.findViewWithTag(key);
			if (text == null) {
				// A missing slot means the row no longer matches the line list, so the callback is
				// told.
				if(lineStateCallBack != null) {
					Log.i("DistributionFragment", "--setRoundTextView2Container-->>");
					lineStateCallBack.onLineStateChange();
				}
				if (mCarCode.equals(vehicle.getVehicleCode())) {
					return true;
				}
				
				return false;
			}
			// A null vehicle only hides a visible slot; an already hidden one stays hidden.
			if (vehicle == null && text.getVisibility() == View.VISIBLE) {
				text.setVisibility(View.INVISIBLE);
			} else if (vehicle != null) {
				if (text.getVisibility() == View.INVISIBLE) {
					text.setVisibility(View.VISIBLE);
				}
				boolean iscar = false;
				text.setText(vehicle.getVehicleCode());
				// The slot is selected only while in queue and only for the user's own vehicle,
				// and that result is also the return value.
				if(status == STATUS_IN_QUEUE && mCarCode.equals(vehicle.getVehicleCode())) {
					iscar = true;
				}
				text.setSelected(iscar);
				
				return iscar;
			}
		}
		
		return false;
	}
	
	
	/**
	 * 设置列表车辆线路
	 * @param datas 车线路列表数据
	 */
	public void setLines(List<CreationLine> datas) {
		if(datas == null) {
			datas = new ArrayList<CreationLine>();
		}
		
		//数据中的id无变化，则只刷新线路颜色
		if(!lineDataHasChange(datas)) {
			for (int i=0; i<datas.size(); i++) {
				// Child 0 is the blank cell, so line i's header is at i+1; a missing header is
				// skipped.
				TextView view = (TextView) lineContainer.getChildAt(i+1);
				CreationLine line = datas.get(i);
				if (view != null) {
					// A status other than 0 or 1 keeps the header's previous colour.
					if(line.getStatus() == 0) {
						view.setTextColor(mContext.getResources().getColor(R.color.dtb_fragment_line_stop_color));
					} else if(line.getStatus() == 1) {
						view.setTextColor(mContext.getResources().getColor(R.color.dtb_fragment_line_normal_color));
					}
				}
			}
			
			lines = datas;
			return;
		}
		
		// A changed list rebuilds all three rows from scratch, dropping any vehicles shown in the
		// old slots.
		loadContainer.removeAllViews();
		readyContainer.removeAllViews();
		lineContainer.removeAllViews();

		int width = DensityUtil.dp2px(mContext, 70);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width);
		// Each row starts with a blank 70dp square so the line columns of the three rows start at
		// the same offset.
		TextView loadTemp = new TextView(mContext);
		loadContainer.addView(loadTemp, param);
		TextView readyTemp = new TextView(mContext);
		readyContainer.addView(readyTemp, param);
		TextView tempView = new TextView(mContext);
		lineContainer.addView(tempView, param);

		// This is stored on a rebuild and on a status-only refresh, so the next lineDataHasChange
		// compares against the ids that are actually shown.
		lines = datas;
		// Slots are 30dp wide with 25dp margins on each side and headers are 70dp with 5dp
		// margins, so every column is 80dp wide in all three rows.
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
				DensityUtil.dp2px(mContext, 30), DensityUtil.dp2px(mContext, 30));
		param2.leftMargin = DensityUtil.dp2px(mContext, 25);
		param2.rightMargin = param2.leftMargin;
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		param1.leftMargin = DensityUtil.dp2px(mContext, 5);
		param1.rightMargin = param1.leftMargin;

		for (int i = 0; i < datas.size(); i++) {
			CreationLine line = datas.get(i);
			// Line i gets a hidden loading slot and a hidden ready slot under its header, keyed i.
			setRoundTextView2Container(loadContainer, null, i, param2, true);
			setRoundTextView2Container(readyContainer, null, i, param2, true);

			TextView textView=new TextView(mContext);
			textView.setSingleLine(true);
			// The same colour rule as the refresh branch applies, so a status other than 0 or 1
			// leaves the default text colour.
			if(line.getStatus() == 0) {
				textView.setTextColor(mContext.getResources().getColor(R.color.dtb_fragment_line_stop_color));
			} else if(line.getStatus() == 1) {
				textView.setTextColor(mContext.getResources().getColor(R.color.dtb_fragment_line_normal_color));
			}
			
			textView.setPadding(0,5,0,5);
			textView.setGravity(Gravity.CENTER);

			// With a code of 3, the header reads " 3号线 ", and the white span covers the padding
			// spaces as well.
			String str = String.format(" %1$s号线 ", String.valueOf(line.getCode()));
			SpannableStringBuilder sb = new SpannableStringBuilder(str);
			BackgroundColorSpan bcs = new BackgroundColorSpan(Color.WHITE);
			sb.setSpan(bcs, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(sb);

			lineContainer.addView(textView, param1);
		}
	}
	
	/**
	 * Called when the shown slots fall out of step with the line data, either a slot missing for a
	 * key or a slot visibility that conflicts with its line's status.
	 */
	public interface LineStateAbnormalCallBack{
		void onLineStateChange();
	}
	
	/**
	 * 判断数据中的线路池信息是否发生变化
	 */
	private boolean lineDataHasChange(List<CreationLine> newData) {
		// A different length counts as a change; on the first call lines is empty, so an empty
		// input counts as unchanged and builds nothing.
		if(newData.size() != lines.size()) {
			return true;
		}
		
		for(int i=0; i<newData.size(); i++) {
			CreationLine line = newData.get(i);
			// Ids are compared in order, so the same ids in a new order count as a change;
			// TextUtils.equals treats two null ids as equal.
			if(!TextUtils.equals(lines.get(i).getId(), line.getId())) {
				return true;
			}
		}
		
		return false;
	}
}
