package tj.proj.org.aprojectenterprise;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import standin.keystore.AndroidKeyStoreStandIn;

/** The host's part (set as surefire's listener): the Android Keystore that a device has, before any test or start. */
public class DeviceKeyStore extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        AndroidKeyStoreStandIn.install();
    }
}
