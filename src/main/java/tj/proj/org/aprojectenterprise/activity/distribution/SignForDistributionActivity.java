/*
 * Records the sign-off of one delivery: reads a DistributionDetail stored in application temp data
 * under "dtbData", prefills planned and received volumes and keeps the remainder field in step
 * through two text watchers. The photo path arrives through doImageBitmap or onActivityResult and
 * is required before submitting. On submit the values are saved as an OfflineDataItem in the local
 * store and then either handed to OfflineDataWorkService when the network is up or queued in the
 * application, after which the screen closes with RESULT_OK. onCallBack handles a server reply,
 * moving on to FinishedDistributionActivity when it reports Stat 1.
 */
package tj.proj.org.aprojectenterprise.activity.distribution;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonCameraActivity;
import tj.proj.org.aprojectenterprise.activity.image.PictureBrowserActivity;
import tj.proj.org.aprojectenterprise.database.impl.IOfflineDataImpl;
import tj.proj.org.aprojectenterprise.entitys.BaseDistribution;
import tj.proj.org.aprojectenterprise.entitys.DistributionDetail;
import tj.proj.org.aprojectenterprise.entitys.DistributionDetailInner;
import tj.proj.org.aprojectenterprise.entitys.DistributionProject;
import tj.proj.org.aprojectenterprise.entitys.OfflineDataItem;
import tj.proj.org.aprojectenterprise.entitys.SimpleOfflineDataItem;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.services.OfflineDataWorkService;
import tj.proj.org.aprojectenterprise.uis.dialogs.ActionItem;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.utils.ImageUtil;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class SignForDistributionActivity extends CommonCameraActivity implements OnAjaxCallBack {

    @ViewInject(R.id.activity_signfor_order_image)
    private ImageView billsImage;
    @ViewInject(R.id.activity_signfor_btn_commit)
    private Button btnSign;
    @ViewInject(R.id.activity_signfor_weight_field)
    private TextView weightText; // 计划配送量
    @ViewInject(R.id.activity_signfor_real_weight_field)
    private EditText realWeightText; // 实际签收量
    @ViewInject(R.id.activity_signfor_less_weight_field)
    private EditText lessWeightText; // 剩余量
    @ViewInject(R.id.activity_signfor_notes_field)
    private EditText notesText;
    @ViewInject(R.id.checkBox)
    private CheckBox cbIsRemainder;

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar; // activity 标题栏

    /**
     * Its inner detail object is updated with the signed values in updateToServer.
     */
    private DistributionDetail baseDistribution; // 配送数据
    /**
     * Planned volume; upper bound for the received volume and for received plus remainder.
     */
    private double factWeight; // 计划配送量
    /**
     * Local file path of the sign-off photo; while empty, submitting is refused and the preview
     * option is not offered.
     */
    private String imgUrl; // 配送单的签收照片
    private IOfflineDataImpl mIOfflineDataImpl;
    /**
     * Toggled by tapping the remainder row and mirrored into the checkbox; updateToServer reads
     * the checkbox, not this flag.
     */
    private boolean isRemainder = false; // 是否有剩余量，true-有，false-没有

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_distribution);
        x.view().inject(this);
        toolbar.setTitle("配送签收");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if(id == R.id.navigation_view){
                    finishActivity();
                }
            }
        });
        mIOfflineDataImpl = new IOfflineDataImpl(this);
        initView();
        // The camera flow starts right away, so the photo is requested before the volumes are
        // edited.
        openCameraActivty();
    }

    private void initView() {
        baseDistribution = (DistributionDetail) mApplication.getTempData("dtbData");
        if (baseDistribution == null) {
            showToast("配送数据有误...");
            finish();
            return;
        }
        // Received is prefilled with the full planned volume and remainder with 0.0, e.g. planned
        // 12.0 gives "12.0" and "0.0".
        factWeight = baseDistribution.getDetail().getVolume();
        weightText.setText(factWeight + getString(R.string.M3));
        realWeightText.setText(String.valueOf(factWeight));
        lessWeightText.setText("0.0");
        realWeightText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the received field resets the remainder to "0".
                if (TextUtils.isEmpty(s)) {
                    lessWeightText.setText("0");
                    return;
                }
                // isValidNumber may trim the text, which re-enters this watcher with the shorter
                // value; the current pass stops here.
                if (!isValidNumber(s.toString(), realWeightText)) {
                    showToast("实际签收量只能输入一位小数");
                    return;
                }
                double realWeight = 0.0;
                try {
                    // Text that does not parse, such as "-", falls back to 0.0.
                    realWeight = Double.valueOf(s.toString());
                } catch (Exception e) {
                }
                // Example with planned 10.0: received 7.5 gives remainder 2.5; received 11 gives
                // -1, so received is cleared; received "-2" gives 12 > 10, so it is cleared as
                // well.
                double lessWeight = factWeight - realWeight;
                if (lessWeight < 0) {
                    // Clearing the text re-fires this watcher synchronously, which sets the
                    // remainder to "0"; the next lines then overwrite it with the planned volume.
                    realWeightText.setText("");
                    showToast("实际签收量不能大于配送方量");
                    lessWeightText.setText(String.valueOf(factWeight));
                } else if (lessWeight > factWeight) {
                    realWeightText.setText("");
                    showToast("实际签收量不能小于零");
                    lessWeightText.setText(String.valueOf(factWeight));
                } else {
                    // Formatting to one decimal keeps binary rounding residue from the subtraction
                    // out of the field.
                    DecimalFormat df = new DecimalFormat("0.0");
                    lessWeightText.setText(String.valueOf(df.format(lessWeight)));
                }
            }
        });
        
        lessWeightText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher also fires when the received watcher writes the remainder; empty
                // text passes isValidNumber and parses to 0.0.
                if (!isValidNumber(s.toString(), lessWeightText)) {
                    showToast("剩余方量只能输入一位小数");
                    return;
                }
                double realWeight = 0.0;
                try {
                    realWeight = Double.valueOf(realWeightText.getText().toString());
                } catch (Exception e) {
                }
                double lessWeight = 0.0;
                try {
                    lessWeight = Double.valueOf(s.toString());
                } catch (Exception e) {
                }
                // Received plus remainder may not exceed the planned volume; the remainder is cut
                // to planned − received, e.g. 10.0 − 7.5 = 2.5. It is set only when the text
                // differs, since setting it fires this watcher again.
                if (lessWeight + realWeight > factWeight) {
                    DecimalFormat df = new DecimalFormat("0.0");
                    String cut = String.valueOf(df.format(factWeight - realWeight));
                    if (!cut.equals(s.toString())) {
                        lessWeightText.setText(cut);
                        lessWeightText.setSelection(lessWeightText.length());
                    }
                }
            }
        });
    }

    /**
     * A lone "." becomes "0." and is accepted; when a dot after the first character is followed by
     * two or more digits, the last character is dropped, e.g. "3.25" becomes "3.2", and false is
     * returned; setting the text re-fires the calling watcher.
     */
    private boolean isValidNumber(String realNum, EditText editText) {
        if (realNum.equals(".")) {
            editText.setText("0.");
            editText.setSelection(editText.length());
            return true;
        }
        int lastIndex = realNum.lastIndexOf(".");
        if (lastIndex > 0 && (realNum.length() - lastIndex > 2)) {
            editText.setText(realNum.subSequence(0, realNum.length() - 1));
            editText.setSelection(editText.length());
            return false;
        }
        return true;
    }

    /**
     * xUtils binds clicks on these three view ids to this method during injection.
     */
    @Event({ R.id.activity_signfor_btn_commit, R.id.activity_signfor_order_image, R.id.group_is_remain })
    private void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.activity_signfor_btn_commit:// 提交
                checkForInput();
                break;
            case R.id.activity_signfor_order_image:
                // The preview list is reset to hold just the current photo path.
                if(urlList == null){
                    urlList = new ArrayList<>();
                } else {
                    urlList.clear();
                }
                urlList.add(new PictureBrowserActivity.ImageInfo(imgUrl));
                // The preview action is added only once a photo path exists.
                if(TextUtils.isEmpty(imgUrl)){
                    showMMAlertDialog(new ActionItem[]{
                            new ActionItem(0, "拍照"),
                            new ActionItem(1, "本地相册")
                    }, true);
                } else {
                    showMMAlertDialog(new ActionItem[]{
                            new ActionItem(0, "拍照"),
                            new ActionItem(1, "本地相册"),
                            new ActionItem(2, "预览")
                    }, true);
                }
                break;
            case R.id.group_is_remain:
                isRemainder = !isRemainder;
                cbIsRemainder.setChecked(isRemainder);
                break;
        }
    }

    /**
     * 先检验所填信息的正确性，在提交数据给后台
     */
    private void checkForInput() {

        // Only the received volume and the photo are required; notes may be empty.
        if (TextUtils.isEmpty(realWeightText.getText())) {
            showToast("实际签收量不能为空");

        } else {

            if (TextUtils.isEmpty(imgUrl)) {
                showToast("请上传配送图片");
            } else {
                updateToServer();
            }
        }

    }

    /**
     * 本地保存签收信息，并上传数据给服务器
     */
    private void updateToServer() {
        OfflineDataItem item = new OfflineDataItem();
        item.setUserId(mApplication.getUserId_2());
        item.setDistriId(baseDistribution.getId());
        // The upload time is stamped at submit in "yyyy-MM-dd HH:mm:ss" form.
        item.setUploadTime(Util.getNowTime("yyyy-MM-dd HH:mm:ss"));
        item.setServerUrl(Configuration.getDistributionSignUpUrl().getUrl());
        
        double realWeight = 0.0;
        try {
            // An unparsable received value is stored as 0.0.
            realWeight = Double.valueOf(realWeightText.getText().toString());
        } catch (Exception e) {
        }
        // The remainder flag is sent as 1 when checked and 0 otherwise.
        int isSurplus = cbIsRemainder.isChecked() ? 1 : 0;
        String signRemark = notesText.getText().toString();
        item.setFactVolume(realWeight);
        item.setIsSurplus(isSurplus);
        item.setSignRemark(signRemark);
        item.setSignImgPath(imgUrl);
        item.setDistriIndex(4);
        
        // The in-memory detail is marked signed and given the same values as the saved record.
        DistributionDetailInner dtbDetail = baseDistribution.getDetail();
        dtbDetail.setIsSign(true);
        dtbDetail.setFactVolume(realWeight);
        dtbDetail.setIsSurplus(isSurplus);
        dtbDetail.setSignRemark(signRemark);
        dtbDetail.setSignImg(imgUrl);
        
        // A return of -1 means the local save failed; that is only logged and the flow continues
        // either way.
        long re = mIOfflineDataImpl.save(item);
        Log.i(TAG, re == -1 ? "配送签收信息本地保存失败" : "配送签收信息本地保存成功");
        // With a network, the upload service is started with the user id, distribution id and
        // index of the saved record; without one, the same keys are queued in the application.
        if(isNetAvailable()){
            uploadOfflineData(item);
        } else {
            offerSimpleOfflineData(item);
        }
        // The screen closes as soon as the data is handed off, without waiting for the upload.
        setResult(RESULT_OK);
        finish();
    }

    private void uploadOfflineData(OfflineDataItem data) {
        Intent intent = new Intent(this, OfflineDataWorkService.class);
        intent.putExtra("userId", data.getUserId());
        intent.putExtra("distributionId", data.getDistriId());
        intent.putExtra("distributionIndex", data.getDistriIndex());
        startService(intent);
    }

    private void offerSimpleOfflineData(OfflineDataItem data) {
        SimpleOfflineDataItem item = new SimpleOfflineDataItem();
        item.setUserId(data.getUserId());
        item.setDistriId(data.getDistriId());
        item.setDistriIndex(data.getDistriIndex());
        mApplication.offerOfflineData(item);
    }

    @Override
    public void onCallBack(NetStatus netStatus, String result, int callFunction) {
        // Success is detected by finding, in the raw reply, a form part named Stat whose value is
        // 1.
        if (!HttpResponse(netStatus, result, true)) {
            showToast(result);
        } else if (result.contains("name=\"Stat\"\r\n\r\n1")) { // 签收成功
            // A reduced BaseDistribution replaces the temp data under the same key for the next
            // screen.
            mApplication.addTempData("dtbData", getBaseDistributionData());
            startActivity(new Intent(this, FinishedDistributionActivity.class));
            setResult(RESULT_OK);
            finish();
        } else {
            showToast("上传数据失败");
        }
    }

    /**
     * 根据原有的DistributionDetail获取基本的BaseDistributionData变量类型数据
     */
    private BaseDistribution getBaseDistributionData() {
        // Copies only the id, code and the project's name, site and delivery place.
        BaseDistribution baseData = new BaseDistribution();
        baseData.setId(baseDistribution.getId());
        baseData.setCode(baseDistribution.getCode());
        baseDistribution.getDetail();
        DistributionProject project = baseDistribution.getProject();
        baseData.setProjectName(project.getName());
        baseData.setConstructionSite(project.getConstructionSite());
        baseData.setProjectAddress(project.getADeliveryPlace());
        return baseData;
    }

    /**
     * 退出本次activity的处理
     */
    private void finishActivity() {
        // Back and toolbar navigation both go through this dialog; the screen closes only on
        // confirm.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.showDialog("确定退出本次签收订单?", "确定", "取消", new ConfirmDialog.OnDialogBtnClickListener() {
            @Override
            public void onDialogBtnClick(boolean btnText) {
                if (btnText) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    public void doImageBitmap(String imgPath) {
        // The photo is decoded at full size; an empty path shows an error toast and keeps any
        // earlier photo.
        if (!Util.isEmpty(imgPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            billsImage.setImageBitmap(bitmap);// 将图片显示在ImageView里
            imgUrl = imgPath; // 保存图片路径
        } else {
            showToast("获取图片失败!");
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 100 is decoded at half size and its path becomes the photo used for
        // submit and preview.
        if(requestCode == 100 && resultCode == RESULT_OK){
            String imagePath = data.getStringExtra("photo_path");
            Bitmap bitmap = ImageUtil.decodeHalfSizeFile(imagePath);
            billsImage.setImageBitmap(bitmap);// 将图片显示在ImageView里
            imgUrl = imagePath; // 保存图片路径
        }
    }
}
