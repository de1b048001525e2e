/*
 * Shows a QR code built from the distribution code passed in the intent, marking the task as
 * signed when the intent says so or when a broadcast message arrives. An empty code ends the
 * screen at once with a toast. While open, the screen is registered with the application's tab
 * broadcast manager, and it unregisters in onDestroy. A broadcast sets RESULT_OK but leaves the
 * screen open until the finish button or Back is used. Server replies to the verify request are
 * handled in onCallBack.
 */
package tj.proj.org.aprojectenterprise.activity.distribution;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.broadcast.ITabSendMsgListener;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.QRCodeUtils;

/**
 * 配送单二维码界面
 */
public class DistributionQRCodeActivity extends CommonActivity implements OnAjaxCallBack,
        ITabSendMsgListener {

    @ViewInject(R.id.activity_distribution_code_image)
    private ImageView codeImage;
    @ViewInject(R.id.activity_distribution_scan_icon)
    private ImageView scanStateIcon;
    @ViewInject(R.id.activity_distribution_scan_state)
    private TextView scanStateText;
    @ViewInject(R.id.activity_distribution_finish_btn)
    private Button skinBtn;

    //界面传递数据
    private String distributionCode;
    private boolean hasVerify;     //已扫描验证

    private Bitmap codeBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_distribution_qrcode);
        x.view().inject(this);
        distributionCode = getIntent().getStringExtra("distributionCode");
        hasVerify = getIntent().getBooleanExtra("hasVerify", false);
        // A task already verified shows the signed mark before any broadcast arrives.
        if (hasVerify) {
            scanStateIcon.setVisibility(View.VISIBLE);
            scanStateText.setText("已签收");
        }

        // The code is checked before the bitmap is built, since it is the QR content.
        if (TextUtils.isEmpty(distributionCode)) {
            showShortToast("订单信息有误");
            finish();
            return;
        }
        codeBitmap = createOrderQRCodeBitmap();
        if (codeBitmap == null) {
            finish();
        }
        codeImage.setImageBitmap(codeBitmap);
        // Registration lets messages from the tab broadcast manager reach onMessageListener until
        // onDestroy removes it.
        mApplication.getTabBroadcastManager().addMsgListener(this);
    }

    //生成扫码页面二维码
    private Bitmap createOrderQRCodeBitmap() {
        try {
            // Any exception during encoding becomes a toast and a null return.
            return QRCodeUtils.createCodeWithImage(distributionCode,
                    300, 300, null, 0);
        } catch (Exception e) {
            showShortToast("生成二维码失败!");
        }
        return null;
    }

    /**
     * xUtils binds this click handler through the annotation when x.view().inject runs in
     * onCreate.
     */
    @Event(R.id.activity_distribution_finish_btn)
    private void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.activity_distribution_finish_btn:
                finish();
                break;
        }
    }

    private void verifyDistribution() {
        String uid = getIntent().getStringExtra("UserId");
        List<Parameter> paramList = new ArrayList<>();
        paramList.add(new Parameter("Id", distributionCode));
        paramList.add(new Parameter("IsScan", String.valueOf(3)));
        paramList.add(new Parameter("UserId", uid));
        ServerSupportManager serverSupportManager = new ServerSupportManager(this, this);
        serverSupportManager.supportRequest(Configuration.getDistributionVerify(), paramList, true, getString(R.string.loading));
    }

    @Override
    public void onCallBack(NetStatus netStatus, String json, int flag) {
        // When HttpResponse rejects the reply, nothing else happens and the screen stays open.
        if (!HttpResponse(netStatus, json, true)) {
            return;
        }
        // Only stat 1 counts as success; it sets RESULT_OK and closes the screen, while a null
        // parse or any other stat shows a toast.
        BaseResult result = JSONUtil.fromJson(json, new TypeToken<BaseResult<Object>>() {
        });
        if (result == null) {
            showShortToast(R.string.failed_to_server);
        } else if (result.getStat() != 1) {
            showShortToast(result.getMsg());
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onMessageListener(Message msg) {
        // Every message is treated as a signing, whatever its what code; the result is set but the
        // screen stays open.
        scanStateIcon.setVisibility(View.VISIBLE);
        scanStateText.setText("已签收");
        setResult(RESULT_OK);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplication.getTabBroadcastManager().removeMsgListenter(this);
    }

}
