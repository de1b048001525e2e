/*
 * Builds a dialog entirely in code and pins it to the bottom of the screen at full width. It
 * stacks a grey title row that is hidden when the title is empty, a container of blue menu rows
 * rebuilt by setMenus, and a cancel row that only dismisses. Clicking a menu row forwards that
 * item's action id to the listener set by setListener. The dialog stays open after that, so
 * subclasses dismiss it in their own handler. Title, menus and listener can be set in any order
 * before show, because each row reads the listener field when it is clicked.
 */
package tj.proj.org.aprojectenterprise.uis.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的菜单对话框：标题、一列菜单项和“取消”。点击菜单项把它的 actionId 交给
 * OnMenuItemClickListener，由监听者决定是否关闭；“取消”直接关闭。
 */
public class PopMenuDialog extends Dialog {

	public interface OnMenuItemClickListener {
		void OnMenuItemClick(int menuId);
	}

	private final TextView titleView;
	private final LinearLayout menuContainer;
	/**
	 * Read at click time, so it may be set or replaced after setMenus; while it is null, menu rows
	 * do nothing.
	 */
	private OnMenuItemClickListener listener;

	public PopMenuDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffffffff);
		titleView = row(context, null, 0xff999999);
		root.addView(titleView);
		menuContainer = new LinearLayout(context);
		menuContainer.setOrientation(LinearLayout.VERTICAL);
		root.addView(menuContainer);
		TextView cancel = row(context, "取消", 0xff333333);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(cancel);
		setContentView(root);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		// A transparent window background removes the default dialog frame, so the white root
		// fills the full-width window set below.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	private static TextView row(Context context, String text, int color) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(color);
		view.setTextSize(16);
		view.setGravity(Gravity.CENTER);
		// 14 dp converted to pixels and truncated, so density 2.0 gives 28 px on every side.
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	public void setMenus(ActionItem[] menus) {
		// Old rows are removed first, so a second call replaces the menu list instead of appending
		// to it.
		menuContainer.removeAllViews();
		for (final ActionItem item : menus) {
			TextView view = row(getContext(), item.getTitle(), 0xff2a82e4);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.OnMenuItemClick(item.getActionId());
					}
				}
			});
			menuContainer.addView(view);
		}
	}
}
