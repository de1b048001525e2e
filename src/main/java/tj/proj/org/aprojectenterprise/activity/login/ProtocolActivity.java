/*
 * Shows the user agreement text from a string resource in the shared text-page layout. The
 * toolbar's navigation button closes the screen.
 */
package tj.proj.org.aprojectenterprise.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 用户注册协议
 */
public class ProtocolActivity extends CommonActivity {
	@ViewInject(R.id.toolbar)
	private CustomToolbar toolbar;
	@ViewInject(R.id.text_page_content)
	private TextView contentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_page);
		// Injection follows setContentView because the annotated views are looked up in the layout
		// just set.
		x.view().inject(this);
		toolbar.setTitle("用户协议");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because of the id check, the listener finishes only for the navigation view.
				if (v.getId() == R.id.navigation_view) {
					finish();
				}
			}
		});
		contentText.setText(R.string.user_protocol);
	}
}
