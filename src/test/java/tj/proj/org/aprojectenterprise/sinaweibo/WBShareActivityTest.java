/*
 * Opens WBShareActivity with text, a link and the all-in-one share type, then feeds it an answer
 * through onNewIntent. It checks the toast for a done share and for a failed one, and checks that
 * the screen finishes either way. share() runs the full setup, so the screen has already started
 * its share request when a test begins.
 */
package tj.proj.org.aprojectenterprise.sinaweibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sina.weibo.sdk.api.share.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WBShareActivityTest {

    private ActivityController<WBShareActivity> share() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WBShareActivity.class)
                .putExtra("share_content", "分享的文字")
                .putExtra("share_url", "http://download.example/app.html")
                .putExtra(WBShareActivity.KEY_SHARE_TYPE, WBShareActivity.SHARE_ALL_IN_ONE);
        // setup carries the screen through create, start and resume, so the share request is
        // already started when this returns.
        return Robolectric.buildActivity(WBShareActivity.class, intent).setup();
    }

    @Test
    public void aDoneShareShowsSuccessAndCloses() {
        ActivityController<WBShareActivity> controller = share();
        // the share service answers with an intent back to this screen
        Intent answer = shadowOf(controller.get()).getNextStartedActivity();
        // That started intent, sent straight back with no error code, is read as a successful
        // share.
        assertNotNull(answer);
        controller.newIntent(answer);

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aFailedShareShowsTheErrorAndCloses() {
        ActivityController<WBShareActivity> controller = share();
        // Error code 2 with a message: the toast joins the failure text, "Error Message: " and the
        // message.
        controller.newIntent(new Intent().putExtra(BaseResponse.EXTRA_ERRCODE, 2)
                .putExtra(BaseResponse.EXTRA_ERRMSG, "网络错误"));

        assertEquals("分享失败Error Message: 网络错误", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }
}
