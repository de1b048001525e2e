/*
 * Records a refuelling for the vehicle passed in through application temp data under
 * "FuelInputData". The user enters an amount and an optional mileage, and picks a time from
 * DateTimePickerActivity. Submitting runs checkInput, which validates the fields, keeps the parsed
 * numbers in fields and posts them as two-decimal strings. When the server confirms, those numbers
 * are added to the shared FuelManager's totals and the screen closes with RESULT_OK. Text watchers
 * keep both inputs to at most two decimals.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.FuelInput;
import tj.proj.org.aprojectenterprise.entitys.FuelManager;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class FuelInputActivity extends CommonActivity implements OnAjaxCallBack
{
    /**
     * Request code for the time picker, matched in onActivityResult.
     */
    public final static int DATE_TIME_PICKER_REQUEST_SIMPLE = 0x19;

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @ViewInject(R.id.activity_fuel_input_vehicle_code)
    private TextView vehicleCodeText;
    @ViewInject(R.id.activity_fuel_input_car_number)
    private TextView carNumberText;

    @ViewInject(R.id.activity_fuel_input_fuel_number)
    private EditText fuelNumberInput;
    @ViewInject(R.id.activity_fuel_input_distance)
    private EditText distanceInput;
    @ViewInject(R.id.activity_fuel_input_time)
    private TextView timeText;

    /**
     * The same FuelManager object held in application temp data; its totals are changed in place
     * after a successful submit.
     */
    private FuelManager mFuel;

    /**
     * Set by checkInput and read again in onCallBack, so they hold the values of the most recent
     * submit attempt.
     */
    private double fuelNumber;
    private double distanceNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_input);
        x.view().inject(this);

        toolbar.setTitle("加油录入");
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int id = v.getId();
                switch (id)
                {
                    case R.id.navigation_view:
                        finish();
                        break;
                }
            }
        });

        mFuel = (FuelManager) mApplication.getTempData("FuelInputData");
        // With no vehicle data the screen closes at once. The return stops initView from reading
        // mFuel while it is null.
        if (mFuel == null)
        {
            showShortToast("录入车辆数据有误!");
            finish();
            return;
        }

        initView();
    }

    private void initView()
    {
        vehicleCodeText.setText(mFuel.getVehicleCode());
        carNumberText.setText(mFuel.getCarNumber());

        fuelNumberInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // isValidNumber works by calling setText on the field. That call fires this
                // watcher again, and on the second pass the text is already within limits.
                if (!isValidNumber(s.toString(), fuelNumberInput)) return;
            }
        });

        distanceInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (!isValidNumber(s.toString(), distanceInput)) return;
            }
        });
    }

    /**
     * Checks the fields in order, and the first failure shows a toast and stops the submit. For
     * example, a fuel amount of "12.5" with no mileage and a time set sends "12.50" and "0.00".
     */
    private void checkInput()
    {
        String fuel = fuelNumberInput.getText().toString();
        if (TextUtils.isEmpty(fuel))
        {
            showShortToast("请输入加油数量");
            return;
        }
        try
        {
            // Text that is not a number, such as "1.2.3", makes parseDouble throw, and the catch
            // turns that into a toast.
            fuelNumber = Double.parseDouble(fuel);
        }
        catch (Exception e)
        {
            showShortToast("请输入合法的加油数量");
            return;
        }
        // Zero or a negative amount is rejected.
        if (fuelNumber <= 0)
        {
            showShortToast("加油数量必须大于0");
            return;
        }

        String distance = distanceInput.getText().toString();
        // Mileage is optional. When it is empty, distanceNumber is 0 and is sent as "0.00".
        distanceNumber = 0;
        if (!TextUtils.isEmpty(distance))
        {
            try
            {
                distanceNumber = Double.parseDouble(distance);
            }
            catch (Exception e)
            {
                showShortToast("请输入合法的里程数");
                return;
            }
            if (distanceNumber <= 0)
            {
                showShortToast("里程数必须大于0");
                return;
            }
        }


        String time = timeText.getText().toString();
        // The time field is only filled from the picker's result, so it stays empty until a date
        // has been picked.
        if (TextUtils.isEmpty(time))
        {
            showShortToast("请输入加油日期");
            return;
        }

        // For example, 3.456 is formatted as "3.46". Input is already limited to two decimals, so
        // the formatting mostly adds trailing zeros, as in 5 becoming "5.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        submitFuelToServer(decimalFormat.format(fuelNumber), decimalFormat.format(distanceNumber), time);
    }

    private void submitFuelToServer(String fuel, String distance, String time)
    {
        // A new manager is made for each submit, and its reply comes back through onCallBack.
        ServerSupportManager supportManager = new ServerSupportManager(this, this);
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("FuelNumber", fuel));
        parameters.add(new Parameter("Mileage", distance));
        parameters.add(new Parameter("Time", time));
        parameters.add(new Parameter("VehicleId", String.valueOf(mFuel.getId())));
        supportManager.supportRequest(Configuration.getFuelInputUrl(), parameters, true, getString(R.string.submitting));
    }

    @Override
    public void onCallBack(NetStatus status, String urlResult, int requestId)
    {
        // If the HTTP result fails the check, the method returns without changing anything.
        if (!HttpResponse(status, urlResult, true)) return;

        BaseResult<FuelInput> result = JSONUtil.fromJson(urlResult, new TypeToken<BaseResult<FuelInput>>(){});
        if (result == null)
        {
            showShortToast(R.string.failed_to_server);
            return;
        }

        // Only a stat of 1 counts as success; otherwise the server's message is shown and the
        // screen stays open.
        if (result.getStat() != 1)
        {
            showShortToast(result.getMsg());
            return;
        }

        // Adds the parsed amounts to the running totals. For example, a total of 100 with 20.5
        // entered becomes 120.5, and no mileage adds 0.
        mFuel.setFuelNumber(mFuel.getFuelNumber() + fuelNumber);
        mFuel.setMileage(mFuel.getMileage() + distanceNumber);
        // No result Intent is set; the updated totals are in the shared FuelManager object.
        setResult(RESULT_OK);
        showShortToast("录入成功");
        finish();
    }

    @Event(value = {R.id.activity_fuel_input_time, R.id.activity_fuel_input_submit})
    private void widgetClick(View view)
    {
        switch (view.getId())
        {
            case R.id.activity_fuel_input_time:
                // The picker is opened with "isAfterCurrent" set to true, and its answer arrives
                // in onActivityResult.
                Intent intent = new Intent(this, DateTimePickerActivity.class);
                intent.putExtra("isAfterCurrent", true);
                startActivityForResult(intent, DATE_TIME_PICKER_REQUEST_SIMPLE);
                break;

            case R.id.activity_fuel_input_submit:
                checkInput();
                break;
        }
    }

    /**
     * A lone "." becomes "0.". If there are more than two digits after the last point, the text is
     * cut back: in "12.345" the point is at index 2, and 6 - 2 = 4 > 3, so it is cut to "12.34"
     * and the method returns false. A point at index 0, as in ".123", is not trimmed.
     */
    private boolean isValidNumber(String s, EditText editText)
    {
        if (s.equals("."))
        {
            editText.setText("0.");
            editText.setSelection(editText.length());
            return true;
        }

        int pointIndex = s.lastIndexOf(".");
        if ((pointIndex > 0) && (s.length() - pointIndex > 3))
        {
            editText.setText(s.subSequence(0, pointIndex + 3));
            editText.setSelection(editText.length());
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;

        if (DATE_TIME_PICKER_REQUEST_SIMPLE == requestCode)
        {
            String date = data.getStringExtra("selectedDate");
            // The picked date string is shown as it is, and checkInput sends it unchanged as
            // "Time".
            timeText.setText(date);
        }
    }
}
