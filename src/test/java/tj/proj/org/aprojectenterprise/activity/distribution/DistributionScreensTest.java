/*
 * Drives the driver's delivery screens against a local server that records requests and can be
 * given canned replies. setUp signs in, waits until a base token is held, and stubs the delivery
 * list with one delivery, "D1", of 12.5 volume. Screens that send a step do it through
 * OfflineDataWorkService. runStartedService takes that service's intent and runs it, and last()
 * then polls the recorded requests until the expected path arrives. Offline steps are counted in
 * IOfflineDataImpl, and network() switches the shadow connectivity manager on and off between
 * broadcasts.
 */
package tj.proj.org.aprojectenterprise.activity.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.jsc.xrecyclerviewlayout.XRecyclerViewLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import java.util.List;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.database.impl.IOfflineDataImpl;
import tj.proj.org.aprojectenterprise.entitys.DistributionDetail;
import tj.proj.org.aprojectenterprise.services.DriverService;
import tj.proj.org.aprojectenterprise.services.OfflineDataWorkService;
import tj.proj.org.aprojectenterprise.services.UploadOfflineDataService;

@RunWith(RobolectricTestRunner.class)
public class DistributionScreensTest {

    /**
     * A plain success reply with no data, used where only the server's acceptance matters.
     */
    private static final String OK = "{\"Stat\":1,\"Msg\":\"\",\"OpCode\":0,\"Data\":null}";
    /**
     * One delivery, "D1" with code "PS001", and its project and detail; tests that need other
     * states change it with String.replace before stubbing.
     */
    private static final String LIST = "{\"Stat\":1,\"Msg\":\"\",\"OpCode\":0,\"total\":1,\"Data\":[{\"Id\":\"D1\",\"Code\":\"PS001\","
            + "\"Project\":{\"Id\":\"P1\",\"Name\":\"滨海大厦\",\"ADeliveryPlace\":\"滨海路 8 号\",\"Contacts\":[{\"ContactPerson\":\"王工\",\"ContactTel\":\"13900000000\"}]},"
            + "\"Detail\":{\"Volume\":12.5,\"ProductName\":\"C30\",\"DriverName\":\"张明\",\"DriverTel\":\"13800000000\"}}]}";

    private StandInServer server;
    /** Held so that its replies reach it: its requests keep only a weak reference to it. */
    private ServiceController<OfflineDataWorkService> startedService;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        Screens.signIn();
        // a first run of the JVM may take longer than signIn waits
        for (long end = System.currentTimeMillis() + 20000; ((tj.proj.org.aprojectenterprise.AProjectApplication) org.robolectric.RuntimeEnvironment
                .getApplication()).getBaseToken().isEmpty() && System.currentTimeMillis() < end; ) {
            Screens.settle(1);
        }
        // Stubbed after sign-in, so each test starts from the same one-delivery list.
        server.reply("Distribution/GetDriverDistributionsDetail", LIST);
    }

    @After
    public void tearDown() {
        // Clears the location property set by some tests so that a fix does not carry over into
        // the next test.
        System.clearProperty("baidu.location");
        server.stop();
        // The server property is cleared after the server stops, so the next test starts without
        // it.
        System.clearProperty(StandInServer.PROPERTY);
    }

    /** The driver's list (我的任务) as the applications tab opens it; tapping a row opens its detail. */
    private DistributionDetailActivity openDetail() throws Exception {
        // Opening the list sends the list request; the first row is then tapped through its view
        // holder at adapter position 0.
        DistributionListActivity list = Screens.open(DistributionListActivity.class, new Intent());
        ((XRecyclerViewLayout) list.findViewById(R.id.pullToRefreshListView_dtb)).getRecyclerView()
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DistributionDetailActivity.class.getName(), next.getComponent().getClassName());
        return Screens.open(DistributionDetailActivity.class, next);
    }

    @Test
    public void listShowsTheDriversDistributions() throws Exception {
        List<String> texts = Screens.texts(Screens.open(DistributionListActivity.class, new Intent()));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("滨海大厦", "滨海路 8 号", "王工", "未到达")));
    }

    @Test
    public void detailArrivalSendsItsRequest() throws Exception {
        // the home screen starts the driver's location service; its fix is uploaded and kept for the arrival
        System.setProperty("baidu.location", "39.0902,117.2101,河西区滨海路 8 号");
        // The service is built by hand with the start-location action; its fix is
        // "latitude,longitude,address" from the property set above.
        Robolectric.buildService(DriverService.class, new Intent("intent_action_start_location")).create().startCommand(0, 1);
        // last() waits until the upload has been recorded, so the fix is in place before the
        // detail screen is opened.
        assertEquals("39.0902", last("Gps/Upload").params.get("Latitude"));
        DistributionDetailActivity detail = openDetail();
        assertTrue(Screens.texts(detail).containsAll(java.util.Arrays.asList("PS001", "滨海大厦", "尚未到达", "C30")));
        assertFalse("not arrived: no QR icon to tap", detail.findViewById(R.id.common_right_icon).isShown());
        // Arrival asks for confirmation first; only the dialog's confirm button sends the step.
        detail.findViewById(R.id.btn_arrive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The arrival is sent by the work service that the detail screen started, so it has to be
        // run here before any request exists.
        runStartedService();
        StandInServer.Request arrival = last("Distribution/Arrival");
        assertEquals("D1", arrival.params.get("Id"));
        // Longitude and address come from the location fix uploaded above, "117.2101" and the
        // address part of the property.
        assertEquals("117.2101", arrival.params.get("ArrivalLongitude"));
        assertEquals("河西区滨海路 8 号", arrival.params.get("ArrivalPosition"));
        // The arrival time is sent as "yyyy-MM-dd HH:mm:ss", four digits of year and two for each
        // other field.
        assertTrue(arrival.params.get("ArrivalTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(Screens.texts(detail).contains("已到达"));
        // After arrival, unloading is the next allowed step and arrival cannot be sent again.
        assertTrue(detail.findViewById(R.id.btn_start_unload).isEnabled());
        assertTrue(!detail.findViewById(R.id.btn_arrive).isEnabled());
        // the server took the arrival: the order's QR code is shown for the receiver to scan
        Intent qr = shadowOf(detail).getNextStartedActivity();
        assertEquals(DistributionQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("PS001", qr.getStringExtra("distributionCode"));
        // The default passed here is true, so an intent without the extra would fail this check.
        assertEquals(false, qr.getBooleanExtra("hasVerify", true));
    }

    @Test
    public void theDetailsQrIconAsksWhetherTheOrderWasScannedAndBackCloses() throws Exception {
        // The delivery comes back already arrived, which is the state in which the detail screen
        // shows the QR icon.
        server.reply("Distribution/GetDriverDistributionsDetail", LIST.replace("\"Volume\":12.5", "\"Volume\":12.5,\"IsArrival\":true"));
        DistributionDetailActivity detail = openDetail();
        assertTrue(detail.findViewById(R.id.icon_menu_view).isShown()); // arrived: the QR icon shows
        Screens.tap(detail.findViewById(R.id.common_right_icon));
        // Tapping the icon asks the server for the order's scan state, by delivery id "D1".
        assertEquals("D1", last("Distribution/OrderScanState").params.get("Id"));
        Screens.tap(detail.findViewById(R.id.common_back_icon));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void myStatisticsShowEveryMonthOfTheReply() throws Exception {
        // Three months across a year boundary, so every row must be drawn, not only those of one
        // year.
        server.reply("Distribution/DriverSum", "{\"Stat\":1,\"Msg\":\"\",\"OpCode\":0,\"total\":3,\"Data\":["
                + "{\"Year\":2024,\"Month\":3,\"Money\":1260,\"Volume\":86,\"CarCount\":7},{\"Year\":2024,\"Month\":2,\"Money\":980,\"Volume\":66,\"CarCount\":6},"
                + "{\"Year\":2023,\"Month\":12,\"Money\":1120,\"Volume\":75,\"CarCount\":6}]}");
        Activity stats = Screens.open(MyDistributionStatisticsActivity.class, new Intent());
        // Each money value is shown with two decimals, for example 1260 as "1260.00".
        for (String money : new String[]{"1260.00", "980.00", "1120.00"}) { // each row whole on the screen
            View row = Screens.find(stats.getWindow().getDecorView(), money);
            Rect shown = new Rect();
            // A row counts as whole only if its visible height equals its full height, so a
            // clipped row fails.
            assertTrue(money, row != null && row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
        }
    }

    @Test
    public void qrCodeScreenShowsTheOrdersCode() throws Exception {
        DistributionQRCodeActivity qr = Screens.open(DistributionQRCodeActivity.class,
                new Intent().putExtra("distributionCode", "PS001").putExtra("hasVerify", false));
        // The QR image is read back as pixels and decoded with ZXing, so the check is on what the
        // image encodes and not on how it looks.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.activity_distribution_code_image)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the luminance values into black and white, which QRCodeReader
        // needs before it can decode.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("PS001", new QRCodeReader().decode(binary).getText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded as on a device
    public void anUnloadedOrderIsSignedWithTheReceivedVolumeAndPhoto() throws Exception {
        // The delivery is marked arrived, unloading and unloading finished, the state in which
        // signing becomes possible.
        server.reply("Distribution/GetDriverDistributionsDetail", LIST.replace("\"IsArrival\":false", "")
                .replace("\"Volume\":12.5", "\"Volume\":12.5,\"IsArrival\":true,\"IsUnload\":true,\"IsFinishUnload\":true"));
        // The sign-up reply is multipart form data with Stat set to 1, meaning success.
        server.reply("Distribution/SignUp", "--b\r\nContent-Disposition: form-data; name=\"Stat\"\r\n\r\n1\r\n--b--");
        DistributionDetailActivity detail = openDetail();
        assertTrue(Screens.texts(detail).contains("卸料完成"));
        assertTrue(detail.findViewById(R.id.btn_sign).isEnabled());
        detail.findViewById(R.id.btn_sign).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(SignForDistributionActivity.class.getName(), next.getComponent().getClassName());
        SignForDistributionActivity sign = Screens.open(SignForDistributionActivity.class, next);
        // the camera opens at once; its photo comes back as the signed bill
        Intent camera = shadowOf(sign).getNextStartedActivityForResult().intent;
        // An 8 by 8 PNG written to the cache directory acts as the camera's photo of the bill.
        File photo = new File(sign.getCacheDir(), "bill.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo's file path is returned in the "photo_path" extra of the camera result.
        shadowOf(sign).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("photo_path", photo.getPath()));
        ((TextView) sign.findViewById(R.id.activity_signfor_real_weight_field)).setText("11.5");
        // The remainder is the delivered volume less the received one: 12.5 − 11.5 shows as "1.0".
        assertEquals("1.0", ((TextView) sign.findViewById(R.id.activity_signfor_less_weight_field)).getText().toString());
        sign.findViewById(R.id.activity_signfor_btn_commit).performClick();
        // Committing closes the screen at once; the upload itself is done by the work service run
        // next.
        assertTrue(sign.isFinishing());
        runStartedService();
        String body = last("Distribution/SignUp").body;
        // The body must hold the received volume as the FactVolume field and the photo's file
        // name.
        assertTrue(body, body.contains("name=\"FactVolume\"") && body.contains("11.5") && body.contains("filename=\"bill.png\""));
        // A successful upload leaves no step stored offline.
        assertEquals(0, new IOfflineDataImpl(sign).getCount());
    }

    @Test
    public void signingMoreThanTheDeliveredVolumeIsRefused() throws Exception {
        AProjectApplication app = (AProjectApplication) RuntimeEnvironment.getApplication();
        // The delivery is handed over under "dtbData" in the application's temporary data, so the
        // sign screen opens without going through the detail screen.
        app.addTempData("dtbData", new Gson().fromJson("{\"Id\":\"D1\",\"Detail\":{\"Volume\":12.5}}", DistributionDetail.class));
        SignForDistributionActivity sign = Screens.open(SignForDistributionActivity.class, new Intent());
        ((TextView) sign.findViewById(R.id.activity_signfor_real_weight_field)).setText("13");
        // 13 is more than the delivered 12.5, so the field is emptied and a toast explains why.
        assertEquals("", ((TextView) sign.findViewById(R.id.activity_signfor_real_weight_field)).getText().toString());
        assertEquals("实际签收量不能大于配送方量", ShadowToast.getTextOfLatestToast());
        // Committing with an empty field gives a different toast and stores nothing.
        sign.findViewById(R.id.activity_signfor_btn_commit).performClick();
        assertEquals("实际签收量不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new IOfflineDataImpl(sign).getCount());
    }

    @Test
    public void theRemainderOfAReceivedVolumeIsShown() throws Exception {
        AProjectApplication app = (AProjectApplication) RuntimeEnvironment.getApplication();
        // Only the delivered volume, 1.7, matters for the remainder shown below.
        app.addTempData("dtbData", new Gson().fromJson("{\"Id\":\"D1\",\"Detail\":{\"Volume\":1.7}}", DistributionDetail.class));
        SignForDistributionActivity sign = Screens.open(SignForDistributionActivity.class, new Intent());
        ((TextView) sign.findViewById(R.id.activity_signfor_real_weight_field)).setText("0.6");
        // 1.7 − 0.6 must show as "1.1", to one decimal.
        assertEquals("1.1", ((TextView) sign.findViewById(R.id.activity_signfor_less_weight_field)).getText().toString());
    }

    @Test
    public void offlineListShowsTheStoredOrdersWhenTheServerCannotBeReached() throws Exception {
        // The list is opened while the server is up, so that the orders it shows are stored before
        // the server stops.
        Screens.open(DistributionListActivity.class, new Intent());
        server.stop();
        // With the server stopped, the unsigned list can show only orders kept on the device.
        List<String> texts = Screens.texts(Screens.open(UnSignedDistributionListActivity.class, new Intent()));
        assertTrue(texts.toString(), texts.contains("滨海大厦"));
    }

    @Test
    public void stepDoneOfflineIsUploadedWhenTheNetworkComesBack() throws Exception {
        server.reply("Distribution/Arrival", OK);
        DistributionDetailActivity detail = openDetail();
        // The network is turned off before the tap, so the arrival has to be kept locally.
        network(false);
        detail.findViewById(R.id.btn_arrive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Offline, confirming starts no service; instead the step is stored, as the next check
        // counts.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(1, new IOfflineDataImpl(detail).getCount());
        // the home screen starts the upload service on sign-in while offline steps are stored
        Robolectric.buildService(UploadOfflineDataService.class, new Intent(ConstantSet.INTENT_START_UPLOAD_OFFDATA))
                .create().startCommand(0, 1);
        // The upload service is running now, so its setup is settled before the broadcasts below.
        Screens.settle(5);
        // The first broadcast comes while the network is still off, so the stored step must stay
        // stored.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.settle(2);
        network(true);
        // With the network back, this broadcast makes the service send the stored arrival.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("D1", last("Distribution/Arrival").params.get("Id"));
        // Once sent, the step is removed from offline storage.
        assertEquals(0, new IOfflineDataImpl(detail).getCount());
    }

    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline; otherwise a connected Wi-Fi network is set.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private void runStartedService() throws Exception {
        // Takes the next service started anywhere in the application and fails unless it is
        // OfflineDataWorkService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OfflineDataWorkService.class.getName(), service.getComponent().getClassName());
        // The controller is kept in a field so that the service stays reachable until its replies
        // arrive.
        startedService = Robolectric.buildService(OfflineDataWorkService.class, service).create().startCommand(0, 1);
    }

    private StandInServer.Request last(String path) throws Exception {
        StandInServer.Request found = null;
        // Polls for up to 10 s, settling the main looper once before each scan of the recorded
        // requests.
        for (long end = System.currentTimeMillis() + 10000; found == null && System.currentTimeMillis() < end; ) {
            Screens.settle(1);
            for (StandInServer.Request r : server.requests()) {
                // Later matches overwrite earlier ones, so found ends as the last request with
                // this path.
                found = r.path.equals(path) ? r : found;
            }
        }
        // Settles three more times so that the app handles the reply before the caller checks the
        // screen.
        Screens.settle(3);
        // On failure the message lists every recorded request, which shows what was sent instead.
        assertTrue(path + " not sent: " + server.requests(), found != null);
        return found;
    }
}
