/*
 * Reuses the text-page layout to show a navigation status line. It reads the start node and the
 * quiet flag from the intent, sets the toolbar title, and picks one of three messages.
 */
package tj.proj.org.aprojectenterprise.activity.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 导航界面：MapGuideActivity 算路成功后进入，extras 带起点 (MapGuideActivity.ROUTE_PLAN_NODE)
 * 和是否静音 ("isQuiteMode")。导航引导画面由导航 SDK 绘制，这里只承载它并可返回。
 */
public class BNDemoGuideActivity extends CommonActivity {
	@ViewInject(R.id.toolbar)
	private CustomToolbar toolbar;
	@ViewInject(R.id.text_page_content)
	private TextView contentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_page);
		x.view().inject(this);
		// The node arrives as a serialized extra. If the extra is missing the node is null, which
		// shows the no-route message.
		BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra(MapGuideActivity.ROUTE_PLAN_NODE);
		boolean quiteMode = getIntent().getBooleanExtra("isQuiteMode", false);
		toolbar.setTitle("导航");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.navigation_view) {
					finish();
				}
			}
		});
		// A missing node takes priority over the quiet flag. With a node present, isQuiteMode true
		// picks the muted wording.
		contentText.setText(node == null ? "没有路线信息" : quiteMode ? "正在导航(静音)" : "正在导航");
	}
}
