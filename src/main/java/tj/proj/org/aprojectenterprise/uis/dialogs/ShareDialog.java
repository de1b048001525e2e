/*
 * Fills the bottom menu dialog with fixed share choices, each row's id being the share type
 * reported. The dialog closes before the listener runs; with no listener set, a tap only closes
 * it.
 */
package tj.proj.org.aprojectenterprise.uis.dialogs;

import android.content.Context;

/**
 * 分享方式选择。shareType：1 微信好友，2 微信朋友圈，3 短信，4 微博，5 QQ，99 其它应用。
 */
public class ShareDialog extends PopMenuDialog {

	public interface OnDailogActionResult {
		void onDailogActionResult(int shareType);
	}

	/**
	 * Read when a row is clicked, so it can be set through setmActionResult at any time after
	 * construction.
	 */
	private OnDailogActionResult mActionResult;

	public ShareDialog(Context context) {
		super(context);
		setTitle("分享到");
		setMenus(new ActionItem[]{new ActionItem(1, "微信好友"), new ActionItem(2, "微信朋友圈"),
				new ActionItem(3, "短信"), new ActionItem(4, "微博"), new ActionItem(5, "QQ"),
				new ActionItem(99, "更多")});
		setListener(new OnMenuItemClickListener() {
			@Override
			public void OnMenuItemClick(int menuId) {
				dismiss();
				if (mActionResult != null) {
					mActionResult.onDailogActionResult(menuId);
				}
			}
		});
	}

	public void setmActionResult(OnDailogActionResult actionResult) {
		this.mActionResult = actionResult;
	}
}
