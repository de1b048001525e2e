/*
 * Runs background requests as an IntentService, and the static start helpers build the intents for
 * it. The only action it handles sends a queue-status request through a ServerSupportManager made
 * in onCreate, so the manager exists before any intent is handled. The reply returns to
 * onCallBack, identified by the QUEUE_STATUS_REQUEST tag. onCallBack returns early on a failed
 * request and does nothing further with a successful one.
 */
package tj.proj.org.aprojectenterprise.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;

public class PreLoadIntentService extends IntentService implements OnAjaxCallBack {
    /**
     * The request tag sent with the queue-status request and matched in onCallBack.
     */
    private static final int QUEUE_STATUS_REQUEST = 8;
    private static final String ACTION_CHECK_QUEUE_STATUS = "action_check_queue_status";
    private static final String EXTRA_PARAM1 = "tj.proj.org.aprojectenterprise.services.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "tj.proj.org.aprojectenterprise.services.extra.PARAM2";
    private ServerSupportManager supportManager;

    @Override
    public void onCreate() {
        super.onCreate();
        supportManager = new ServerSupportManager(this, this);
    }

    /**
     * param1 travels as an extra and reaches handleActionCheckQueueStatus, but the request sends
     * an empty parameter list, so the value has no effect on it.
     */
    public static void startActionCheckQueueStatus(Context context, String param1) {
        Intent intent = new Intent(context, PreLoadIntentService.class);
        intent.setAction(ACTION_CHECK_QUEUE_STATUS);
        intent.putExtra(EXTRA_PARAM1, param1);
        context.startService(intent);
    }

    public static void startActionBaz(Context context, String param1, String param2) {
        Intent intent = new Intent(context, PreLoadIntentService.class);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    public PreLoadIntentService() {
        super("PreLoadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Only this action is acted on, and any other intent, including one with no action
            // set, is dropped.
            if (ACTION_CHECK_QUEUE_STATUS.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                handleActionCheckQueueStatus(param1);
            }
        }
    }

    private void handleActionCheckQueueStatus(String param1) {
        checkQueueStatus();
    }

    private void checkQueueStatus() {
        final List<Parameter> valuePairs = new ArrayList<>();
        // The target comes from Configuration.getQueueStatus(), and the tag lets onCallBack tell
        // this reply apart.
        supportManager.supportRequest(Configuration.getQueueStatus(), valuePairs, QUEUE_STATUS_REQUEST);
    }

    private void handleActionBaz(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCallBack(NetStatus netStatus, String response, int what) {
        // Replies with any other tag fall through the switch untouched.
        switch (what) {
            case QUEUE_STATUS_REQUEST:
                if (netStatus != NetStatus.state_success) {
                    return;
                }

        }
    }
}
