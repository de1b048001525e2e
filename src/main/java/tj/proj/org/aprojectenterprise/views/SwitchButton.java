/*
 * Adds no behaviour to SwitchCompat; both constructors only pass through, so it acts exactly as
 * the support-library switch.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * 开关按钮：点击或拖动切换，状态变化通过 CompoundButton.OnCheckedChangeListener 通知。
 */
public class SwitchButton extends SwitchCompat {
	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
