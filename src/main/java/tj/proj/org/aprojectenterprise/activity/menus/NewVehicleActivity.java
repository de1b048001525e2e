/*
 * Runs one form screen that either creates a vehicle or edits the one found in the application's
 * temp data under "VehicleData"; a null value there selects create mode. The form is filled in,
 * checked field by field in checkInput, and turned into a parameter list that ServerSupportManager
 * posts. Each reply comes back to onCallBack with the request code it was sent with, and
 * dealWithResult branches on that code. The driver IDs, names and default driver are shared by the
 * driver dialog, the save request and the vehicle written back after a save. A successful save or
 * delete sets RESULT_OK and closes the screen.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.BaseDriver;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.Vehicle;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.uis.dialogs.ChooseDirverDialog;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.uis.dialogs.EditDialog;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 新增车辆/车辆编辑
 */
public class NewVehicleActivity extends CommonActivity implements OnAjaxCallBack, DatePickerDialog.OnDateSetListener {
    /**
     * Request codes are passed to supportRequest and come back as requestCode in onCallBack, where
     * dealWithResult uses them to tell a save reply from a driver-list reply and a delete reply.
     */
    private static final int VEHICLE_EDIT_REQUEST = 0x101;
    private static final int DRIVER_LIST_REQUEST = 0x102;
    private static final int VEHICLE_DELETE_REQUEST = 0x103;

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    //车编号
    @ViewInject(R.id.new_vehicle_code)
    private EditText vehicleCodeText;
    // 卡号
    @ViewInject(R.id.new_vehicle_car_number)
    private EditText carNumberText;
    // 车牌号
    @ViewInject(R.id.new_vehicle_vehicle_number)
    private EditText vehicleNumberText;
    // 选择司机显示
    @ViewInject(R.id.new_vehicle_driver_name)
    private TextView driverNameText;
    // 选择默认司机显示
    @ViewInject(R.id.new_vehicle_cur_driver_name)
    private TextView curDriverNameText;
    // 容量
    @ViewInject(R.id.new_vehicle_car_volume)
    private EditText volumeText;
    // 油箱高度
    @ViewInject(R.id.new_vehicle_tank_height)
    private EditText tankHeightText;
    // 油箱容量
    @ViewInject(R.id.new_vehicle_tank_volume)
    private EditText tankVolumeText;
    // 年检时间
    @ViewInject(R.id.new_vehicle_check_date)
    private TextView dateText;
    // 备注
    @ViewInject(R.id.new_vehicle_remarks)
    private EditText remarksText;
    // 是否在用
    @ViewInject(R.id.new_vehicle_state_able)
    private TextView ableText;
    @ViewInject(R.id.new_vehicle_state_disable)
    private TextView disableText;
    @ViewInject(R.id.new_vehicle_state_delete)
    private Button btnDelete;
    @ViewInject(R.id.scrollView)
    private ScrollView mScrollView;

    // EditDialog 通用Dialog
    private EditDialog mEditDialog;

    // 日期选择控件
    private DatePickerDialog datePickerDialog;
    // 选择司机控件Dialog
    private ChooseDirverDialog driverSelectedDialog;

    /**
     * Comma-separated IDs of the chosen drivers, in the same order as driverNames. They are copied
     * from the vehicle in edit mode or rebuilt by getSelectedNamesAndIds on confirm. When empty or
     * null, the save request carries neither DriverIds nor DriverId.
     */
    private String driverIds;
    private String driverNames;
    // 默认司机
    private BaseDriver defaultDriver;

    /**
     * Created lazily by whichever request method runs first, with this activity as both context
     * and callback, so every reply lands in onCallBack.
     */
    private ServerSupportManager supportManager;
    /**
     * Vehicle being edited, or null in create mode; finishActivity's prompt, the Id parameter on
     * save and the branch in dealWithResult all test it.
     */
    private Vehicle mVehicle;
    /**
     * The key listener below reads this array on every key press, so onCreate fills it from a
     * string resource before the listener is attached to any field.
     */
    char[] acceptedChars;
    /**
     * Shared by the vehicle-code and card-number fields and by edit-dialog types 1 and 2; only
     * characters in acceptedChars can be typed, and the reported input type is the
     * visible-password variation.
     */
    private DigitsKeyListener mDigitsKeyListener = new DigitsKeyListener() {
        @Override
        protected char[] getAcceptedChars() {
            return acceptedChars;
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_vehicle);
        x.view().inject(this);
        // Switches on the clicked view's id: only navigation_view leads to the exit prompt, and
        // the menu icon id does nothing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switch (arg0.getId()) {

                    case R.id.icon_menu_view:// 选择菜单图标
                        break;
                    case R.id.navigation_view:// 导航图标
                        finishActivity();
                        break;
                }
            }
        });
        // Whether a vehicle was left under this key decides between create mode and edit mode for
        // the whole screen.
        mVehicle = (Vehicle) mApplication.getTempData("VehicleData");
        // Must run before the key listener is attached below, or the listener would have no
        // accepted characters.
        acceptedChars = getString(R.string.digits_upcase_and_number).toCharArray();
        if (mVehicle == null){
            initNewDriverView();
        }else{
            updateEditDriverView();
        }
        vehicleCodeText.setKeyListener(mDigitsKeyListener);
        carNumberText.setKeyListener(mDigitsKeyListener);
    }

    /**
     * Create mode starts with the "in use" state chosen and hides delete, since there is no stored
     * vehicle to delete yet.
     */
    private void initNewDriverView() {
        ableText.setSelected(true);
        toolbar.setTitle("新增车辆");
        btnDelete.setVisibility(View.GONE);
    }



    // 更新编辑车辆界面信息 //
    private void updateEditDriverView() {
        toolbar.setTitle("车辆编辑");
        // The driver selection is seeded from the vehicle, so saving without opening the driver
        // dialog resends the same drivers.
        driverIds = mVehicle.getDriverIds();
        driverNames = mVehicle.getDriverNames();
        // A driver id above 0 marks a default driver. Only id and name are set, which is all the
        // dialog preselection and the DriverId parameter read.
        if (mVehicle.getDriverId()>0) {
            defaultDriver = new BaseDriver();
            defaultDriver.setId(mVehicle.getDriverId());
            defaultDriver.setName(mVehicle.getDriverName());
            curDriverNameText.setText(mVehicle.getDriverName());
        }
        vehicleCodeText.setText(mVehicle.getVehicleCode());
        carNumberText.setText(mVehicle.getCardId());
        vehicleNumberText.setText(mVehicle.getCarNumber());
        if (!TextUtils.isEmpty(mVehicle.getDriverNames())) {
            driverNameText.setText(mVehicle.getDriverNames());
        }
        volumeText.setText(String.valueOf(mVehicle.getCapacity()));
        // Fuel values of 0 or less are shown as empty, matching the save path, which leaves those
        // parameters out when they are 0.
        tankHeightText.setText(mVehicle.getFuelHeight() > 0 ? String.valueOf(mVehicle.getFuelHeight()) : "");
        tankVolumeText.setText(mVehicle.getFuelCapacity() > 0 ? String.valueOf(mVehicle.getFuelCapacity()) : "");
        String inspectionDate = mVehicle.getInspectionDate();
        String dateString = "";
        if (!TextUtils.isEmpty(inspectionDate)) {
            try {
                // Converts the server's dash-separated date into the year/month/day form shown on
                // screen. On a parse failure a toast is shown and the field stays empty.
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(inspectionDate);
                dateString = Util.getDateByFormat(date, "yyyy年MM月dd日");
            } catch (ParseException e) {
                showShortToast("年检时间格式有误!");
            }
        }
        dateText.setText(dateString);
        remarksText.setText(mVehicle.getRemark());
        // Exactly one of the two state views ends up selected; save reads only
        // ableText.isSelected().
        if (mVehicle.isState()) {
            ableText.setSelected(true);
        } else {
            disableText.setSelected(true);
        }
    }

    // 校验输入并保存车辆 //
    private void checkInput() {
        // Checks run in screen order, and the first failure shows a toast, focuses that field and
        // returns, so nothing is sent. The card number is not checked and may be empty.
        String vehicleCode = vehicleCodeText.getText().toString();
        if (TextUtils.isEmpty(vehicleCode)) {
            showShortToast("车编号不能为空!");
            vehicleCodeText.requestFocus();
            return;
        }
        // The code may be 1 to 4 characters long; "AB12" passes and "AB123" is rejected.
        if (vehicleCode.length() > 4) {
            showShortToast("车编号最大长度为4(数字、字母、字母与数字组合)!");
            vehicleCodeText.requestFocus();
            return;
        }
        String cardNumber = carNumberText.getText().toString();

        String vehicleNumber = vehicleNumberText.getText().toString();
        if (TextUtils.isEmpty(vehicleNumber)) {
            showShortToast("车牌号不能为空!");
            vehicleNumberText.requestFocus();
            return;
        }
        if (vehicleNumber.length() > 30) {
            showShortToast("车牌号最大长度为30(数字、字母、字母与数字组合)!");
            vehicleNumberText.requestFocus();
            return;
        }
        String volumeStr = volumeText.getText().toString();
        if (TextUtils.isEmpty(volumeStr)) {
            showShortToast("容量不能为空!");
            volumeText.requestFocus();
            return;
        }
        // The -1 start value makes a parse failure fall into the range check below. For example,
        // "abc" shows the parse toast, clears the field, then hits volume < 0 and returns.
        double volume = -1;
        try {
            volume = Double.parseDouble(volumeStr);
        } catch (Exception e) {
            showShortToast("容量数量输入有误，请输入数字!");
            volumeText.setText("");
            volumeText.requestFocus();
        }
        // The range is 0 to 30 inclusive, so "0" and "30" both pass, while "30.1" is rejected.
        if (volume < 0 || volume > 30) {
            showShortToast("容量不能小于0,最大容量为30m³！");
            volumeText.requestFocus();
            return;
        }

        String tankHeightStr = tankHeightText.getText().toString();
        // An empty field keeps 0, which saveDriverToServer reads as "not given" and leaves out of
        // the request.
        int tankHeight = 0;
        if (!TextUtils.isEmpty(tankHeightStr)) {
           tankHeight = Integer.parseInt(tankHeightStr);
           if (tankHeight>999){
               tankHeightText.requestFocus();
               showShortToast("油箱高度最多不能超过999cm！");
               return;
           }
        }
        String tankVolumeStr = tankVolumeText.getText().toString();
        int tankVolume = 0;
        if (!TextUtils.isEmpty(tankVolumeStr)) {
            tankVolume = Integer.parseInt(tankVolumeStr);
            if (tankVolume>999){
                tankVolumeText.requestFocus();
                showShortToast("油箱容量最多不能超过999L！");
                return;
            }
        }
        // The date is sent as the displayed text, in whichever form was last written there: the
        // two-digit form from updateEditDriverView or the unpadded form from onDateSet.
        String inspectionDate = dateText.getText().toString();
        String remark = remarksText.getText().toString();
        boolean isAble = ableText.isSelected();
        saveDriverToServer(vehicleCode, cardNumber, vehicleNumber, volume, tankHeight, tankVolume, inspectionDate, remark,
                isAble);
    }

    /**
     * 向服务器发送信息 *
     */
    private void saveDriverToServer(String vehicleCode, String cardNumber, String vehicleNumber, double volume,
                                    int tankHeight, int tankVolume, String inspectionDate, String remark,
                                    boolean isAble) {
        // The current company supplies CompanyId. Without one, the request is abandoned before any
        // parameter is built.
        BaseCompany company = mApplication.getMyself().getCurCompany();
        if (company == null) {
            showShortToast(getString(R.string.no_company));
            return;
        }
        if (supportManager == null) {
            supportManager = new ServerSupportManager(this, this);
        }
        List<Parameter> parameters = new ArrayList<>();
        // Create and edit share one URL; on this path they differ only by this Id parameter, which
        // is present only in edit mode.
        if (mVehicle != null) {
            parameters.add(new Parameter("Id", String.valueOf(mVehicle.getId())));
        }

        //车编号
        parameters.add(new Parameter("VehicleCode", vehicleCode));
        //卡号
        parameters.add(new Parameter("CardId", cardNumber));
        //容量
        DecimalFormat df = new DecimalFormat("0.0");
        // Capacity is formatted with one decimal place, so 8 is sent as "8.0" and 12.5 as "12.5".
        parameters.add(new Parameter("Capacity", df.format(volume)));
        //油箱高度
        if (tankHeight > 0) {
            parameters.add(new Parameter("FuelHeight", String.valueOf(tankHeight)));
        }
        //油箱容量
        if (tankVolume > 0) {
            parameters.add(new Parameter("FuelCapacity", String.valueOf(tankVolume)));
        }
        //所属公司ID
        parameters.add(new Parameter("CompanyId", String.valueOf(company.getId())));
        if (!TextUtils.isEmpty(inspectionDate)) {
            parameters.add(new Parameter("InspectionDate", inspectionDate));
        }
        //车牌号码
        parameters.add(new Parameter("CarNumber", vehicleNumber));
        //是否可用
        parameters.add(new Parameter("State", String.valueOf(isAble)));
        //备注
        parameters.add(new Parameter("Remark", remark));
        // DriverId is nested inside this check, so a default driver is sent only when at least one
        // driver ID is also sent.
        if (!TextUtils.isEmpty(driverIds)) {
            //司机ID
            parameters.add(new Parameter("DriverIds", driverIds));
            if (defaultDriver !=null) {
                parameters.add(new Parameter("DriverId", String.valueOf(defaultDriver.getId())));
            }
        }
        // The reply returns to onCallBack tagged VEHICLE_EDIT_REQUEST.
        supportManager.supportRequest(Configuration.getVehicleManagerEditUrl(), parameters, true,
                getString(R.string.loading), VEHICLE_EDIT_REQUEST);
    }

    /**
     * The dialog is built once. Later calls only refresh its list and preselection and show it
     * again, and -1 stands for "no default driver".
     */
    private void createDriverSelectDialog(List<BaseDriver> drivers) {
        if (driverSelectedDialog != null) {
            driverSelectedDialog.setDrivers(drivers, driverIds, defaultDriver==null?-1:defaultDriver.getId());
            driverSelectedDialog.showDialog();
            return;
        }
        driverSelectedDialog = new ChooseDirverDialog(this);
        driverSelectedDialog.setTitle("选择司机");
        driverSelectedDialog.setDrivers(drivers, driverIds, defaultDriver==null?-1:defaultDriver.getId());
        driverSelectedDialog.setnOnSelectListener(new ChooseDirverDialog.OnSelectDriversClickListener() {
            @Override
            public void onSelectDriversClick(boolean isConfirm, List<BaseDriver> drivers, BaseDriver selectedDriver) {
                // Cancel leaves the current selection untouched. Confirm replaces the IDs, the
                // names and the default driver together, so the three stay consistent.
                if (isConfirm) {
                    StringBuilder nameBuilder = new StringBuilder();
                    StringBuilder idBuilder = new StringBuilder();

                    getSelectedNamesAndIds(drivers, nameBuilder, idBuilder);

                    driverIds = idBuilder.toString();
                    driverNames = nameBuilder.toString();
                    driverNameText.setText(driverNames);
                    // A null selection clears the default driver, so the next save sends no
                    // DriverId.
                    defaultDriver = selectedDriver;
                    if (selectedDriver == null) {
                        curDriverNameText.setText("");
                    } else {
                        curDriverNameText.setText(selectedDriver.getName());
                    }

                }
            }
        });

        driverSelectedDialog.show();
    }

    /**
     * xUtils binds the listed view ids to this method through x.view().inject in onCreate.
     */
    @Event(value = {R.id.common_back_icon, R.id.group_drivers, R.id.group_check_date, R.id.new_vehicle_state_able,
            R.id.new_vehicle_state_disable, R.id.new_vehicle_state_save, R.id.new_vehicle_state_delete})
    private void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.common_back_icon:// 返回
                finishActivity();
                break;
            case R.id.group_drivers:// 司机
                // The driver list is fetched from the server only while no dialog exists. Later
                // clicks reuse the same list and only refresh the preselected IDs and default
                // driver.
                if (driverSelectedDialog != null){
                    driverSelectedDialog.setSelectDefaultDriverId(driverIds,defaultDriver==null?-1:defaultDriver.getId());
                    driverSelectedDialog.show();
                }else{
                    getDriversFromServer();
                }
                break;
            case R.id.new_vehicle_state_able:// 在用
                disableText.setSelected(false);
                ableText.setSelected(true);
                break;
            case R.id.new_vehicle_state_disable:// 不在用
                disableText.setSelected(true);
                ableText.setSelected(false);
                break;
            case R.id.new_vehicle_state_delete://删除
                // The delete request is sent only after the user confirms. The button is hidden in
                // create mode, so mVehicle is set when deleteVehicle runs.
                new ConfirmDialog(this).showDialog("是否删除该车辆?","确定", "取消", new ConfirmDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onDialogBtnClick(boolean isConfirm) {
                        if (isConfirm) {
                            deleteVehicle();
                        }
                    }
                });
                break;
            case R.id.new_vehicle_state_save:// 保存
                checkInput();
                break;
            case R.id.group_check_date://年检时间
                // The picker always opens on today's date, not on the date currently shown in the
                // field.
                Calendar calendar = Calendar.getInstance();
                if (datePickerDialog == null){
                    initDateDialog();
                }
                datePickerDialog.initialize(this,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH), true);
                datePickerDialog.show(getSupportFragmentManager(), "datepicker");
                break;
            case R.id.group_vehicle_code://车编号
                // The type number passed here must match the case in the EditDialog listener and
                // in the key-listener switch of showEditDialog: 1 code, 2 card, 3 plate, 4 volume.
                showEditDialog(1,"输入车编号", vehicleCodeText.getText().toString(),"车编号，最大长度为3(字母、数字、字母+数字)。");
                break;
            case R.id.group_vehicle_number://车牌号
                showEditDialog(3,"输入车牌号", vehicleNumberText.getText().toString(),"请输入长度为6位的车牌号。");
                break;
            case R.id.group_car_number://卡号
                showEditDialog(2,"输入卡号", carNumberText.getText().toString(),"卡号，最大长度为30(字母、数字、字母+数字)。");
                break;
            case R.id.group_car_volume://容量
                showEditDialog(4,"输入容量", volumeText.getText().toString(),"容量,最大为30立方。");
                break;
        }
    }

    /**
     * Joins names and IDs with commas and no trailing comma. For example, drivers (7, "A") and (9,
     * "B") give "A,B" and "7,9". Null or empty input leaves both builders empty, so driverIds
     * becomes "".
     */
    private void getSelectedNamesAndIds(List<BaseDriver> drivers, StringBuilder nameBuilder, StringBuilder idBuilder) {
        if (drivers == null || drivers.size() == 0 || nameBuilder == null || idBuilder == null) {
            return;
        }
        int count = drivers.size();
        for (int i = 0; i < count; i++) {
            BaseDriver d = drivers.get(i);
            if (i == count - 1) {
                nameBuilder.append(d.getName());
                idBuilder.append(d.getId());
            } else {
                nameBuilder.append(d.getName());
                nameBuilder.append(",");
                idBuilder.append(d.getId());
                idBuilder.append(",");
            }
        }

    }

    /**
     * Built once and reused; the reachable years are limited to 1903–2036, and a single tap on a
     * day closes the picker.
     */
    private void initDateDialog() {
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                true);
        datePickerDialog.setYearRange(1903, 2036);
        datePickerDialog.setCloseOnSingleTapDay(true);
    }

    // EditDialog //
    private void showEditDialog(int type,String title, String hint, String tipsTrue) {
        // The dialog and its listener are created once. The listener gets back the type given to
        // showDialog, so one listener serves all four fields.
        if (mEditDialog == null) {
            mEditDialog = new EditDialog(this);
            mEditDialog.init("", "", new EditDialog.OnEditDialogClickListener() {
                @Override
                public void onEditDialogClick(int vType,String content) {
                    String inputContent;
                    switch (vType){
                        case 1:
                            if (TextUtils.isEmpty(content)) {
                                return;
                            }
                            // Spaces are removed before any check. Input that is empty or made
                            // only of spaces returns without a tip and keeps the dialog open.
                            inputContent = content.replace(" ", "");
                            if (inputContent.length() == 0) {
                                return;
                            }
                            if (inputContent.length() > 4) {
                                mEditDialog.showTips("车编号最大长度为4位！");
                                return;
                            }
                            vehicleCodeText.setText(inputContent);
                            mEditDialog.dismiss();
                            break;
                        case 2:
                            if (TextUtils.isEmpty(content)) {
                                return;
                            }
                            inputContent = content.replace(" ", "");
                            if (inputContent.length() == 0) {
                                return;
                            }
                            if(inputContent.length() > 30) {
                                mEditDialog.showTips("卡号最大长度为30位！");
                                return;
                            }
                            carNumberText.setText(inputContent);
                            mEditDialog.dismiss();
                            break;
                        case 3:
                            if (TextUtils.isEmpty(content)) {
                                return;
                            }
                            inputContent = content.replace(" ", "");
                            if (inputContent.length() == 0) {
                                return;
                            }
                            // The plate must be exactly 6 characters once spaces are gone; "AB
                            // 1234" becomes "AB1234" and is accepted.
                            if(inputContent.length() != 6) {
                                mEditDialog.showTips("请输入正确的车牌号！");
                                return;
                            }
                            vehicleNumberText.setText(inputContent);
                            mEditDialog.dismiss();
                            break;
                        case 4:
                            if (TextUtils.isEmpty(content)) {
                                return;
                            }
                            inputContent = content.replace(" ", "");
                            if (inputContent.length() == 0) {
                                return;
                            }
                            try{
                                // Only numbers above 30 are refused here. Text that is not a
                                // number is still written to the field, where checkInput's parse
                                // step rejects it on save.
                                if (Double.parseDouble(inputContent)>30){
                                    mEditDialog.showTips("容量最大不能超过30方");
                                    return;
                                }
                            }catch (NumberFormatException e){
                                // 非数字内容照常填入
                            }

                            volumeText.setText(inputContent);
                            mEditDialog.dismiss();
                            break;
                    }
                }
            });
        }
        // The same input view is reused for every type, so each type resets its key listener.
        // Clearing the listener before setInputType removes the digit filter left over from types
        // 1 and 2.
        EditText mEditText = mEditDialog.getInputView();
        switch (type){
            case 1:
            case 2:
                mEditText.setKeyListener(mDigitsKeyListener);
                break;
            case 3:
                mEditText.setKeyListener(null);
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 4:
                mEditText.setKeyListener(null);
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;

        }
        mEditText.setLines(3);
        mEditDialog.showDialog(type,title,hint,tipsTrue);
    }

    /**
     * Sends only the Id of the vehicle being edited, so it relies on edit mode; the reply returns
     * as VEHICLE_DELETE_REQUEST.
     */
    private void deleteVehicle() {
        if (supportManager == null) {
            supportManager = new ServerSupportManager(this, this);
        }
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("Id", String.valueOf(mVehicle.getId())));
        supportManager.supportRequest(Configuration.getVehicleManagerDeleteUrl(), parameters, true,
                getString(R.string.loading), VEHICLE_DELETE_REQUEST);
    }

    // 获取所属公司司机信息 //
    private void getDriversFromServer() {
        // The driver list is limited to the current company, and without one no request is made.
        BaseCompany company = mApplication.getMyself().getCurCompany();
        if (company == null) {
            showShortToast(R.string.no_company);
            return;
        }
        if (supportManager == null) {
            supportManager = new ServerSupportManager(this, this);
        }
        List<Parameter> parameters = new ArrayList<>();
        //公司ID
        parameters.add(new Parameter("CompanyId", String.valueOf(company.getId())));
        //每页数量
        parameters.add(new Parameter("PageSize", "0"));

        supportManager.supportRequest(Configuration.getDriverManagerListUrl(), parameters, true,
                getString(R.string.loading), DRIVER_LIST_REQUEST);
    }

    /**
     * 容量增减*
     */
    private void volumeChange(int value) {
        // Adds value to the current volume, counting an empty field as 0. The new value is written
        // only if it lies above 0 and up to 30. For example, "29.5" plus 1 gives 30.5 and leaves
        // the field unchanged, and "1" minus 1 gives 0 and shows the "must be greater than 0"
        // toast.
        String volumeString = volumeText.getText().toString();
        double volumD = 0;
        if (!TextUtils.isEmpty(volumeString)) {
            try {
                volumD = Double.parseDouble(volumeString);
            } catch (Exception e) {
                showShortToast("容量数量输入有误，请输入数字!");
                return;
            }
        }

        volumD += value;
        if (volumD > 30){
            showShortToast("容量最大不能超过30"+getString(R.string.M3));
        }else if (volumD>0){
            volumeText.setText(String.valueOf(volumD));
        }else{
            showShortToast("容量必须大于0!");
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same confirmation as the toolbar back icon instead of
        // closing at once.
        finishActivity();
    }

    private void finishActivity(){
        // The prompt names the mode, using mVehicle == null to choose between new-vehicle and
        // vehicle-edit wording.
        new ConfirmDialog(this).showDialog("确定退出"+(mVehicle==null?"新增车辆":"车辆编辑") +"吗？",
                new ConfirmDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onDialogBtnClick(boolean isConfirm) {
                        if (isConfirm) {
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onCallBack(NetStatus status, String result, int requestCode) {
        // Each reply passes three gates before dealWithResult: the inherited HTTP check, parsing
        // into a BaseResult, and a stat value of exactly 1. Any other stat shows the server's
        // message.
        if (!HttpResponse(status, result, true)) {
            return;
        }
        BaseResult baseResult = JSONUtil.fromJson(result, new TypeToken<BaseResult<Object>>() {
        });
        if (baseResult == null) {
            showShortToast(R.string.failed_to_server);
            return;
        }
        if (baseResult.getStat() != 1) {
            showShortToast(baseResult.getMsg());
            return;
        }
        dealWithResult(result, requestCode);
    }

    /**
     * 处理服务器返回数据
     **/
    private void dealWithResult(String result, int requestCode) {

        switch (requestCode) {
            case VEHICLE_EDIT_REQUEST://新建/更新
                // The reply is parsed a second time with the Vehicle type, since the first parse
                // only read the status.
                BaseResult<Vehicle> baseResult = JSONUtil.fromJson(result, new TypeToken<BaseResult<Vehicle>>() {
                });
                if (baseResult == null) {
                    showShortToast(R.string.failed_to_server);
                    return;
                }
                Vehicle vehicle = baseResult.getData();
                if (vehicle == null) {
                    showShortToast(R.string.failed_to_server);
                    return;
                }
                // In create mode the returned vehicle gets the short date and the local driver
                // selection, then is stored under "VehicleData". In edit mode the server values
                // are copied field by field into mVehicle, while the driver fields come from the
                // local selection rather than the reply.
                if (mVehicle == null) {
                    vehicle.setInspectionDate(TimeUtils.getShortDay(vehicle.getInspectionDate()));
                    vehicle.setDriverNames(this.driverNames);
                    vehicle.setDriverIds(this.driverIds);
                    if (defaultDriver!=null){
                        vehicle.setDriverName(defaultDriver.getName());
                        vehicle.setDriverId(defaultDriver.getId());
                    }else{
                        vehicle.setDriverName("");
                        vehicle.setDriverId(0);
                    }
                    mApplication.addTempData("VehicleData", vehicle);
                } else {
                    mVehicle.setDriverPhone(vehicle.getDriverPhone());
                    mVehicle.setCapacity(vehicle.getCapacity());
                    mVehicle.setFuelHeight(vehicle.getFuelHeight());
                    mVehicle.setFuelCapacity(vehicle.getFuelCapacity());
                    mVehicle.setState(vehicle.isState());
                    mVehicle.setCardId(vehicle.getCardId());
                    mVehicle.setCarNumber(vehicle.getCarNumber());
                    mVehicle.setVehicleCode(vehicle.getVehicleCode());
                    mVehicle.setInspectionDate(TimeUtils.getShortDay(vehicle.getInspectionDate()));
                    mVehicle.setRemark(vehicle.getRemark());
                    mVehicle.setDriverIds(this.driverIds);
                    mVehicle.setDriverNames(this.driverNames);
                    if (defaultDriver != null) {
                        mVehicle.setDriverName(defaultDriver.getName());
                        mVehicle.setDriverId(defaultDriver.getId());
                    } else {
                        mVehicle.setDriverName("");
                        mVehicle.setDriverId(0);
                    }
                }
                // RESULT_OK with no extras marks a save, as opposed to the delete reply below.
                setResult(RESULT_OK);
                finish();
                break;
            case DRIVER_LIST_REQUEST:
                NewBaseResult<BaseDriver> newBaseResult = JSONUtil.fromJson(result, new TypeToken<NewBaseResult<BaseDriver>>() {
                });
                if (newBaseResult == null) {
                    showShortToast(R.string.failed_to_server);
                    return;
                }
                List<BaseDriver> drivers = newBaseResult.getData();
                // An empty or missing list only shows a toast, so no dialog is created and the
                // next click fetches again.
                if (drivers != null && drivers.size() != 0) {
                    createDriverSelectDialog(drivers);
                } else {
                    showShortToast("无司机可选!");
                }
                break;
            case VEHICLE_DELETE_REQUEST://删除
                // The DeleteOperation extra set to true lets the caller tell a delete apart from a
                // save, since both return RESULT_OK.
                Intent intent  = new Intent();
                intent.putExtra("DeleteOperation",true);
                setResult(RESULT_OK,intent);
                finish();
                break;

        }

    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1. Numbers are not zero-padded, so month index 0
        // and day 5 give "1月5日", unlike the two-digit form written in updateEditDriverView.
        dateText.setText(year+"年"+(monthOfYear+1)+"月"+dayOfMonth+"日");
    }


}
