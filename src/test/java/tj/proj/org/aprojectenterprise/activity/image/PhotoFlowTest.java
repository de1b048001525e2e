package tj.proj.org.aprojectenterprise.activity.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.activity.mine.AccountSettingActivity;

/** The photo flow: a choice in the menu, a picture from the album, cropped, back to the screen that asked. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFlowTest {

    /**
     * Counts pictures written, so each one gets its own file name in the cache directory and none
     * overwrites another.
     */
    private static int pictures;

    /**
     * Writes an all-black PNG of the given size with javax.imageio, which runs because the tests
     * run on the JVM, and returns its file Uri. For example, picture(400, 200) writes album0.png
     * on the first call.
     */
    private static Uri picture(int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + pictures++ + ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text; returns null when
     * none matches. contentEquals also accepts a styled CharSequence.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap as a user makes it: xUtils drops a click that comes within 300 ms of the one before. */
    private static void click(View view) throws InterruptedException {
        // 310 ms is just over the 300 ms window; with less, a tap soon after the one before could
        // be dropped and the test would wait on a screen that never moved.
        Thread.sleep(310);
        view.performClick();
    }

    /**
     * Opens the crop screen on the intent, confirms it, checks it finished with RESULT_OK and
     * returns the saved crop read back from CROP_IMAGE_PATH.
     */
    private static Bitmap confirm(Intent cropIntent) throws Exception {
        Activity crop = Robolectric.buildActivity(PictureCropActivity.class, cropIntent).setup().get();
        click(crop.findViewById(R.id.crop_confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("CROP_IMAGE_PATH");
        assertNotNull(path);
        return BitmapFactory.decodeFile(path);
    }

    private standin.server.StandInServer server;
    private Activity account;

    /** The account screen of a signed-in user with an avatar on the server; the user picks the menu entry, which starts the action. */
    private Intent choose(String entry, String action) throws Exception {
        // Every flow starts its own server, so the requests it records belong to this test alone.
        server = Screens.server();
        // A phone with its SD card in, where the app found it at its start (ConstantSet keeps the first test's).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The parent of DIR_ROOT, so the app's root folder lies directly on the card.
        ShadowEnvironment.setExternalStorageDirectory(new File(ConstantSet.DIR_ROOT).getParentFile().toPath());
        Screens.signIn();
        // A user with an avatar on the server.
        ((tj.proj.org.aprojectenterprise.AProjectApplication) RuntimeEnvironment.getApplication()).getMyself()
                .setAvatarUrl(server.getAddress() + "/Upload/Avatar/1001.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        account = Screens.open(AccountSettingActivity.class, new Intent());
        account.findViewById(R.id.activity_setting_user_icon).performClick();
        Screens.settle(1);
        Dialog menu = ShadowDialog.getLatestDialog();
        find(menu.getWindow().getDecorView(), entry).performClick();
        Screens.settle(2);
        // This takes the pick or camera intent off the queue, so the next one taken is the crop
        // screen.
        Intent started = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(action, started.getAction());
        return started;
    }

    /** The picture reaches the crop screen, is cropped, comes back and is saved as the avatar; returns the crop. */
    private Bitmap cropAndSave() throws Exception {
        // choose already took the pick off the queue, so this one is the crop screen the account
        // screen started next.
        Intent cropIntent = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(NewPictureCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        Activity crop = Robolectric.buildActivity(NewPictureCropActivity.class, cropIntent).setup().get();
        click(crop.findViewById(R.id.crop_confirm));
        Intent result = shadowOf(crop).getResultIntent();
        // Hands the crop back as if the crop screen had finished with RESULT_OK.
        shadowOf(account).receiveResult(cropIntent, Activity.RESULT_OK, result);
        // Saving sends the cropped picture as the new avatar.
        click(account.findViewById(R.id.activity_setting_btn_save));
        // The upload goes out on another thread, so this waits until it is the last request
        // recorded.
        Screens.settleUntil(() -> "Users/ChangeAvatar".equals(server.requests().get(server.requests().size() - 1).path));
        standin.server.StandInServer.Request upload = server.requests().get(server.requests().size() - 1);
        assertEquals("Users/ChangeAvatar", upload.path);
        assertTrue(upload.body.contains("AvatarImage"));
        // The upload body names the cropped file, so the crop itself was sent.
        assertTrue(upload.body.contains(new File(result.getStringExtra("CROP_IMAGE_PATH")).getName()));
        return BitmapFactory.decodeFile(result.getStringExtra("CROP_IMAGE_PATH"));
    }

    @Test
    public void avatar_fromTheAlbumIsCroppedSquareAndComesBack() throws Exception {
        Intent pick = choose("本地相册", Intent.ACTION_PICK);
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(400, 200)));
        Bitmap cropped = cropAndSave();
        // The picture is read at half size, then its middle square kept.
        assertEquals(100, cropped.getWidth());
        // 400×200 read at half size is 200×100, and the square takes the shorter side, 100.
        assertEquals(100, cropped.getHeight());
    }

    @Test
    public void avatar_fromTheCameraIsCroppedAndUploaded() throws Exception {
        Intent camera = choose("拍照", MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes its photo to the Uri it was given.
        try (java.io.OutputStream out = account.getContentResolver().openOutputStream(
                (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            java.nio.file.Files.copy(new File(picture(300, 300).getPath()).toPath(), out);
        }
        // Null data: the camera leaves no result data, and the photo is only at the EXTRA_OUTPUT
        // Uri.
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
        // 300×300 read at half size is 150×150, already square.
        assertEquals(150, cropAndSave().getWidth());
    }

    @Test
    public void crop_keepsTheAskedAspectOrTheWholePictureWhenItMayChange() throws Exception {
        // As the sign-for photo asks for it: 4:3, or any side lengths.
        Bitmap fixed = confirm(new Intent().setData(picture(400, 400)).putExtra("aspectX", 4).putExtra("aspectY", 3));
        // 400×400 read at half size is 200×200, and the widest 4:3 area inside it is 200×150.
        assertEquals(200, fixed.getWidth());
        assertEquals(150, fixed.getHeight());
        Bitmap free = confirm(new Intent().setData(picture(400, 400)).putExtra("aspectX", 4).putExtra("aspectY", 3)
                .putExtra("CROP_IMAGE_SIDELENGTH_CHANGED", true));
        // With free side lengths the whole 200×200 is kept, not a 4:3 part.
        assertEquals(200, free.getHeight());
    }

    @Test
    public void crop_ofAPictureThatCannotBeReadClosesWithoutResult() throws Exception {
        // The file does not exist, so the screen finishes during setup with no result path.
        Activity crop = Robolectric.buildActivity(PictureCropActivity.class,
                new Intent().setData(Uri.fromFile(new File("/nonexistent/p.jpg")))).setup().get();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}
