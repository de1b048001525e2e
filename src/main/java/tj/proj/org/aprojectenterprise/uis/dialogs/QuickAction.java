/*
 * Shows a popup window holding a row or column of text items built in code, dropped down below an
 * anchor view. addActionItem appends each item to the list and adds a matching view, capturing the
 * item's index at add time. A click dismisses the popup first, then reports the popup, that index
 * and the item's action id to the listener. clearActionItem empties both the list and the views,
 * so later items are numbered from 0 again.
 */
package tj.proj.org.aprojectenterprise.uis.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷菜单：在锚点 view 下方弹出一排(HORIZONTAL)或一列(VERTICAL)菜单项，点击后关闭并把位置和
 * actionId 交给 OnActionItemClickListener。
 */
public class QuickAction extends PopupWindow {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context mContext;
	private final LinearLayout mTrack;
	private final List<ActionItem> actionItems = new ArrayList<>();
	private OnActionItemClickListener mItemClickListener;

	public QuickAction(Context context, int orientation) {
		super(context);
		mContext = context;
		mTrack = new LinearLayout(context);
		// Any orientation value other than HORIZONTAL gives a vertical column.
		mTrack.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		mTrack.setBackgroundColor(0xffffffff);
		setContentView(mTrack);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable with outside touches enabled lets a tap outside the popup close it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void addActionItem(final ActionItem action) {
		// The index is the list size before adding, so the first item gets 0 and the third gets 2.
		final int pos = actionItems.size();
		actionItems.add(action);
		TextView view = new TextView(mContext);
		view.setText(action.getTitle());
		view.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setTextColor(0xff333333);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
			}
		});
		mTrack.addView(view);
	}

	public void clearActionItem() {
		actionItems.clear();
		mTrack.removeAllViews();
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
