/*
 * Sends ServerSupportManager requests to a StandInServer started with no data files. The outcome
 * is read through this class's own onCallBack. The tests cover four cases: the encrypted request
 * path, where the server must see the path, token and parameter and the reply must come back
 * decoded to the exact JSON; a plain GET; a Stat 1 reply with OpCode 401, reported as offline; and
 * an empty token on a request to Configuration.getChangeName(). In that last case the manager must
 * answer offline without the server recording any request.
 */
package tj.proj.org.aprojectenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;

/** Requests made with ServerSupportManager against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerSupportTest implements OnAjaxCallBack {

    private StandInServer server;
    private AProjectApplication app;
    /**
     * Stays null until the callback fires; await polls it, and its final value is what each test
     * asserts.
     */
    private NetStatus status;
    private String response;

    /**
     * Keeps only the latest status and response; the key argument is not recorded.
     */
    @Override
    public void onCallBack(NetStatus status, String response, int key) {
        this.response = response;
        this.status = status;
    }

    @Before
    public void setUp() throws Exception {
        // Passing null gives a server with no data files, so each test registers its reply first;
        // pointApp returns the same server so it can be kept and stopped.
        server = new StandInServer(null).pointApp();
        app = (AProjectApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper every 10 ms until a callback sets status, so callbacks posted there
     * get to run. It gives up after 10 s and leaves status null, so the assertions fail instead of
     * the test hanging.
     */
    private void await() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; status == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Pairs consecutive arguments as key and value: params("a", "1", "b", "2") gives a=1 and b=2,
     * while an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static List<Parameter> params(String... keyValues) {
        List<Parameter> list = new ArrayList<>();
        for (int i = 0; i < keyValues.length; i += 2) list.add(new Parameter(keyValues[i], keyValues[i + 1]));
        return list;
    }

    @Test
    public void encryptedRequestCarriesParametersAndTokenAndIsDecoded() throws Exception {
        String reply = "{\"Stat\":1,\"Msg\":\"保存成功\",\"Data\":\"张明\"}";
        server.reply(Configuration.ChangeUserName, reply);
        app.setBaseToken("token-7");
        new ServerSupportManager(app, this).supportRequest(Configuration.getChangeName(), params("Name", "张明"));
        await();
        assertEquals(NetStatus.state_success, status);
        // The manager must hand the callback the reply text unchanged, after undoing whatever
        // encoding the encrypted path applies.
        assertEquals(reply, response);
        StandInServer.Request request = server.requests().get(0);
        assertEquals(Configuration.ChangeUserName, request.path);
        assertEquals("token-7", request.token);
        assertEquals("张明", request.params.get("Name"));
    }

    @Test
    public void plainRequestIsPassedOn() throws Exception {
        String reply = "{\"VersionCode\":3,\"VersionName\":\"1.2\"}";
        server.reply(Configuration.UpdateVeision, reply, true);
        new ServerSupportManager(app, this).supportGetterWithoutEncryptionRequest(
                Configuration.getUpdateVersionUrl(), params("v", "1"), false, null, 1);
        await();
        assertEquals(NetStatus.state_success, status);
        assertEquals(reply, response);
        assertEquals("GET", server.requests().get(0).method);
        assertEquals("1", server.requests().get(0).params.get("v"));
    }

    @Test
    public void statTimesOpCode401IsOffline() throws Exception {
        // The reply's Stat of 1 alone would look like success; together with OpCode 401 it must be
        // reported as state_offline.
        server.reply(Configuration.Login, "{\"Stat\":1,\"OpCode\":401,\"Msg\":\"\"}");
        new ServerSupportManager(app, this).supportRequest(Configuration.getLogin(), params("Account", "13800000000"));
        await();
        assertEquals(NetStatus.state_offline, status);
    }

    @Test
    public void requestNeedingAuthorityWithoutTokenNeverLeaves() throws Exception {
        // An empty token makes the manager refuse a request that needs one: state_offline arrives
        // and the server records nothing.
        app.setBaseToken("");
        new ServerSupportManager(app, this).supportRequest(Configuration.getChangeName(), params("Name", "x"));
        await();
        assertEquals(NetStatus.state_offline, status);
        assertTrue(server.requests().isEmpty());
    }
}
