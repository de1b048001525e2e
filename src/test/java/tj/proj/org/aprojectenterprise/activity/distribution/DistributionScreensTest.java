package tj.proj.org.aprojectenterprise.activity.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.services.OfflineDataWorkService;

@RunWith(RobolectricTestRunner.class)
public class DistributionScreensTest {

    private static final String OK = "{\"Stat\":1,\"Msg\":\"\",\"OpCode\":0,\"Data\":null}";
    private static final String LIST = "{\"Stat\":1,\"Msg\":\"\",\"OpCode\":0,\"total\":1,\"Data\":[{\"Id\":\"D1\",\"Code\":\"PS001\","
            + "\"Project\":{\"Id\":\"P1\",\"Name\":\"滨海大厦\",\"ADeliveryPlace\":\"滨海路 8 号\",\"Contacts\":[{\"ContactPerson\":\"王工\",\"ContactTel\":\"13900000000\"}]},"
            + "\"Detail\":{\"Volume\":12.5,\"ProductName\":\"C30\",\"DriverName\":\"张明\",\"DriverTel\":\"13800000000\"}}]}";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        Screens.signIn();
        server.reply("Distribution/GetDriverDistributionsDetail", LIST);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StandInServer.PROPERTY);
    }

    /** The driver's list (我的任务) as the applications tab opens it; tapping a row opens its detail. */
    private DistributionDetailActivity openDetail() throws Exception {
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
        server.reply("Distribution/Arrival", OK);
        DistributionDetailActivity detail = openDetail();
        assertTrue(Screens.texts(detail).containsAll(java.util.Arrays.asList("PS001", "滨海大厦", "尚未到达", "C30")));
        detail.findViewById(R.id.btn_arrive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        runStartedService();
        StandInServer.Request arrival = last("Distribution/Arrival");
        assertEquals("D1", arrival.params.get("Id"));
        assertTrue(arrival.params.get("ArrivalTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(Screens.texts(detail).contains("已到达"));
        assertTrue(detail.findViewById(R.id.btn_start_unload).isEnabled());
        assertTrue(!detail.findViewById(R.id.btn_arrive).isEnabled());
        // the server took the arrival: the order's QR code is shown for the receiver to scan
        Intent qr = shadowOf(detail).getNextStartedActivity();
        assertEquals(DistributionQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("PS001", qr.getStringExtra("distributionCode"));
        assertEquals(false, qr.getBooleanExtra("hasVerify", true));
    }

    @Test
    public void qrCodeScreenShowsTheOrdersCode() throws Exception {
        DistributionQRCodeActivity qr = Screens.open(DistributionQRCodeActivity.class,
                new Intent().putExtra("distributionCode", "PS001").putExtra("hasVerify", false));
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.activity_distribution_code_image)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("PS001", new QRCodeReader().decode(binary).getText());
    }

    private void runStartedService() throws Exception {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OfflineDataWorkService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(OfflineDataWorkService.class, service).create().startCommand(0, 1);
        }

    private StandInServer.Request last(String path) throws Exception {
        StandInServer.Request found = null;
        for (long end = System.currentTimeMillis() + 10000; found == null && System.currentTimeMillis() < end; ) {
            Screens.settle(1);
            for (StandInServer.Request r : server.requests()) {
                found = r.path.equals(path) ? r : found;
            }
        }
        Screens.settle(3);
        assertTrue(path + " not sent: " + server.requests(), found != null);
        return found;
    }
}
