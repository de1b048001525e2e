/*
 * Fills the shared text-page layout with the app logo, which it makes visible, and a centred line
 * giving the app name and the installed version name from the package manager.
 */
package tj.proj.org.aprojectenterprise.activity.mine;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 关于我们：应用图标、名称和版本号。
 */
public class AboutUsActivity extends CommonActivity {
	@ViewInject(R.id.toolbar)
	private CustomToolbar toolbar;
	@ViewInject(R.id.text_page_image)
	private ImageView logoImage;
	@ViewInject(R.id.text_page_content)
	private TextView contentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_page);
		x.view().inject(this);
		toolbar.setTitle("关于我们");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.navigation_view) {
					finish();
				}
			}
		});
		logoImage.setImageResource(R.mipmap.logo);
		logoImage.setVisibility(View.VISIBLE);
		// The version starts empty, so if the package lookup throws, the text still shows with a
		// blank version.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Centring is set in code because the same layout also serves the plain text pages.
		contentText.setGravity(Gravity.CENTER_HORIZONTAL);
		contentText.setText(getString(R.string.app_name) + "\n版本 " + version);
	}
}
