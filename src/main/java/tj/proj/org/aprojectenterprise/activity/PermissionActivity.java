/*
 * Requests the runtime permissions named in the intent extra for a caller started for a result. It
 * reports back only one of two codes, all granted or some denied, and then finishes without
 * showing any screen.
 */
package tj.proj.org.aprojectenterprise.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

/**
 * 6.0 权限申请界面(无界面)：向系统申请 extra "tj.project.permission.request" 中的权限，
 * 全部允许时返回 RESULT_OK，有被拒绝的返回 1 (CommonActivity/BaseFragment 按 1 判定为拒绝)。
 */
public class PermissionActivity extends Activity {
	public static final String EXTRA_PERMISSIONS = "tj.project.permission.request";
	private static final int PERMISSION_REQUEST_CODE = 0;
	public static final int PERMISSIONS_DENIED = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
		// A missing or empty list counts as all granted, so the caller gets RESULT_OK at once and
		// no system dialog appears.
		if (permissions == null || permissions.length == 0) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		int result = RESULT_OK;
		// One non-granted entry makes the whole result PERMISSIONS_DENIED. An empty grantResults
		// array leaves RESULT_OK.
		for (int grant : grantResults) {
			if (grant != PackageManager.PERMISSION_GRANTED) {
				result = PERMISSIONS_DENIED;
			}
		}
		setResult(result);
		finish();
	}
}
