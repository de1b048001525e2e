/*
 * Inflates a fixed layout into itself and exposes setters for a navigation icon, a title, a text
 * menu and an icon menu. One click listener is shared by all three clickable views. onLayout runs
 * after the normal RelativeLayout pass and slides the title left when it would overlap the visible
 * menu, checking the icon menu first. A default background is set only when none came from
 * attributes; the 48dp minimum height always applies.
 */
package tj.proj.org.aprojectenterprise.views.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tj.proj.org.aprojectenterprise.R;

/**
 * 标题栏：返回键、标题、文字菜单和图标菜单。返回键与两个菜单共用一个点击监听，按 view id 区分
 * (navigation_view、text_menu_view、icon_menu_view)。两个菜单在设置内容前隐藏。
 */
public class CustomToolbar extends RelativeLayout {
	private ImageView navigationView;
	private TextView titleView;
	private TextView textMenuView;
	private ImageView iconMenuView;

	public CustomToolbar(Context context) {
		this(context, null);
	}

	public CustomToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot=true makes the inflated views children of this toolbar, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.custom_toolbar_layout, this, true);
		navigationView = (ImageView) findViewById(R.id.navigation_view);
		titleView = (TextView) findViewById(R.id.toolbar_title_view);
		textMenuView = (TextView) findViewById(R.id.text_menu_view);
		iconMenuView = (ImageView) findViewById(R.id.icon_menu_view);
		if (getBackground() == null)
			setBackgroundColor(0xff2a82e4);
		setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// a centred title that would run under the menus moves to their left
		View menu = iconMenuView.getVisibility() != GONE ? iconMenuView : textMenuView;
		if (menu.getVisibility() != GONE && titleView.getRight() > menu.getLeft())
			titleView.offsetLeftAndRight(Math.max(navigationView.getRight(), menu.getLeft() - titleView.getWidth()) - titleView.getLeft());
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setNavigationOnClickListener(View.OnClickListener listener) {
		navigationView.setOnClickListener(listener);
		textMenuView.setOnClickListener(listener);
		iconMenuView.setOnClickListener(listener);
	}

	public void setTextMenuText(String text) {
		textMenuView.setText(text);
		// Setting text also reveals the menu; setTextMenuVisiable(false) hides it again.
		textMenuView.setVisibility(VISIBLE);
	}

	public void setTextMenuVisiable(boolean visiable) {
		textMenuView.setVisibility(visiable ? VISIBLE : GONE);
	}

	public void setIconMenuIcon(int resId) {
		iconMenuView.setImageResource(resId);
		iconMenuView.setVisibility(VISIBLE);
	}

	public void setIconMenuVisiable(boolean visiable) {
		iconMenuView.setVisibility(visiable ? VISIBLE : GONE);
		// a layout's own right icon laid over the menu icon (the delivery detail binds it) comes and goes with it
		View rightIcon = findViewById(R.id.common_right_icon);
		// findViewById searches this toolbar's whole subtree, so the icon is found only if it lies
		// inside the toolbar; if it is absent, nothing happens.
		if (rightIcon != null)
			rightIcon.setVisibility(iconMenuView.getVisibility());
	}

	public void setIconMenuSelected(boolean selected) {
		iconMenuView.setSelected(selected);
	}
}
