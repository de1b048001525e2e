/*
 * Reuses the bottom menu dialog to let the user pick between a mobile number and a short number,
 * shows it right away, and hands the chosen number to the caller's listener after the dialog
 * closes.
 */
package tj.proj.org.aprojectenterprise.uis.dialogs;

import android.content.Context;

/**
 * 拨号选择：同时有手机号和短号时，让用户选一个号码拨打。
 */
public class PlayTelConfirmDialog extends PopMenuDialog {

	public interface OnPhoneSelectListener {
		void onPhoneSelect(String tel);
	}

	public PlayTelConfirmDialog(Context context) {
		super(context);
	}

	/** Offers tel (id 1) and shortTel (id 2); the chosen number goes to the listener. */
	public void showSelectPhoneDialog(final String tel, final String shortTel, final OnPhoneSelectListener listener) {
		setTitle("请选择拨打的号码");
		setMenus(new ActionItem[]{new ActionItem(1, "手机号：" + tel), new ActionItem(2, "短号：" + shortTel)});
		setListener(new OnMenuItemClickListener() {
			@Override
			public void OnMenuItemClick(int menuId) {
				dismiss();
				// Menu id 1 gives tel; id 2, the only other menu set above, gives shortTel.
				listener.onPhoneSelect(menuId == 1 ? tel : shortTel);
			}
		});
		show();
	}
}
