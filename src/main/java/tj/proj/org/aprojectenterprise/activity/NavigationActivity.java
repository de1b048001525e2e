package tj.proj.org.aprojectenterprise.activity;

/**
 * The home screen under the name the app starts, pops back to and addresses tab messages to
 * (TabBroadcastManager matches the listener's runtime class name, so the running home screen must
 * be this class). All behaviour is MainActivity's.
 */
public class NavigationActivity extends MainActivity {
}
