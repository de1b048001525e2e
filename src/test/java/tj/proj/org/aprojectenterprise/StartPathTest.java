/*
 * Checks the first launch from the launcher by asking StartApp.run for the activities it opened,
 * in order, and comparing them with the expected path from splash through the guide to the home
 * screen.
 */
package tj.proj.org.aprojectenterprise;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The first run from the launcher: splash, guide, version check, home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPathTest {

    @Test
    public void firstRunReachesTheHomeScreenThroughTheGuide() throws Exception {
        // WelcomeActivity appears twice because leaving the guide returns to the splash screen,
        // which then opens NavigationActivity; a change to either hand-off changes this list.
        assertEquals(Arrays.asList(
                "tj.proj.org.aprojectenterprise.activity.WelcomeActivity",
                "tj.proj.org.aprojectenterprise.activity.GuideActivity",
                "tj.proj.org.aprojectenterprise.activity.WelcomeActivity",
                "tj.proj.org.aprojectenterprise.activity.NavigationActivity"),
                StartApp.run(null, "", "", "activity_guide_btn_cancle"));
    }
}
