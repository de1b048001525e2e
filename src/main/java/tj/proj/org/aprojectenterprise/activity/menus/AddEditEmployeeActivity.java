/*
 * Adds or edits one employee of the current company. onCreate takes the employee, if any, from the
 * application's temp data and fills the form. onClick builds the parameters and sends a save or
 * delete request through ServerSupportManager, tagged with a request key. onCallBack parses the
 * reply and, when Stat is 1, finishes with the result that key calls for. A null employee field
 * means add mode and decides the title, the delete button and the Id sent.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.CompanyEmployee;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 添加/编辑员工。编辑时员工由 EmployeeManagerActivity 放在 temp data "Employee" 中；保存成功返回
 * extra "Employee" (CompanyEmployee)，删除成功返回 extra "Delete" = true，均为 RESULT_OK。
 */
public class AddEditEmployeeActivity extends CommonActivity implements OnAjaxCallBack {
	/**
	 * Request keys are echoed back to onCallBack so it can tell a save reply from a delete reply.
	 */
	private static final int SAVE_REQUEST = 1;
	private static final int DELETE_REQUEST = 2;

	@ViewInject(R.id.toolbar)
	private CustomToolbar toolbar;
	@ViewInject(R.id.employee_name)
	private EditText nameText;
	@ViewInject(R.id.employee_tel)
	private EditText telText;
	@ViewInject(R.id.employee_short_tel)
	private EditText shortTelText;
	@ViewInject(R.id.employee_salesman)
	private CheckBox salesmanBox;
	@ViewInject(R.id.employee_delete)
	private View deleteBtn;

	private CompanyEmployee employee;
	private ServerSupportManager supportManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_edit_employee);
		x.view().inject(this);
		supportManager = new ServerSupportManager(this, this);
		employee = (CompanyEmployee) mApplication.getTempData("Employee");
		toolbar.setTitle(employee == null ? "添加员工" : "编辑员工");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.navigation_view) {
					finish();
				}
			}
		});
		if (employee != null) {
			nameText.setText(employee.getName());
			telText.setText(employee.getTel());
			shortTelText.setText(employee.getShortTel());
			salesmanBox.setChecked(employee.isSalesman());
			// The delete button is made visible only here, so a delete click implies that employee
			// is non-null.
			deleteBtn.setVisibility(View.VISIBLE);
		}
	}

	@Event({R.id.employee_save, R.id.employee_delete})
	private void onClick(View view) {
		List<Parameter> params = new ArrayList<>();
		// Both requests carry the current company id. A delete adds only the employee Id.
		params.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
		if (view.getId() == R.id.employee_delete) {
			params.add(new Parameter("Id", String.valueOf(employee.getId())));
			supportManager.supportRequest(Configuration.getDeleteEmployeeUrl(), params, true, "正在删除...", DELETE_REQUEST);
			return;
		}
		String name = nameText.getText().toString().trim();
		String tel = telText.getText().toString().trim();
		// Name and phone are required. The short number may be left empty.
		if (Util.isEmpty(name) || Util.isEmpty(tel)) {
			showShortToast("请填写姓名和手机号");
			return;
		}
		// Id is 0 for a new employee. Editing keeps the existing id and authority ids, while a new
		// employee sends an empty authority string.
		params.add(new Parameter("Id", employee == null ? "0" : String.valueOf(employee.getId())));
		params.add(new Parameter("Name", name));
		params.add(new Parameter("Tel", tel));
		params.add(new Parameter("ShortTel", shortTelText.getText().toString().trim()));
		params.add(new Parameter("IsSalesman", String.valueOf(salesmanBox.isChecked())));
		params.add(new Parameter("AuthorityIds", employee == null ? "" : employee.getAuthorityIds()));
		supportManager.supportRequest(Configuration.getAddEditEmployeeUrl(), params, true, "正在保存...", SAVE_REQUEST);
	}

	@Override
	public void onCallBack(NetStatus status, String response, int requestKey) {
		// Stops here when the inherited HttpResponse check rejects the status or the response.
		if (!HttpResponse(status, response, true)) {
			return;
		}
		BaseResult<CompanyEmployee> result = JSONUtil.fromJson(response, new TypeToken<BaseResult<CompanyEmployee>>() {
		});
		// A reply that fails to parse shows the generic server-failure text. Any Stat other than 1
		// shows the server's Msg.
		if (result == null || result.getStat() != 1) {
			showShortToast(result == null ? getString(R.string.failed_to_server) : result.getMsg());
			return;
		}
		Intent data = new Intent();
		if (requestKey == DELETE_REQUEST) {
			data.putExtra("Delete", true);
		} else {
			// The returned employee is taken from the reply's Data, else from the edited employee,
			// else from a blank object parsed from empty JSON. The form values are then written
			// over it, so the caller gets what was entered even when the reply carries no data.
			CompanyEmployee saved = result.getData() != null ? result.getData() : employee != null ? employee
					: JSONUtil.fromJson("{}", CompanyEmployee.class);
			saved.setName(nameText.getText().toString().trim());
			saved.setTel(telText.getText().toString().trim());
			saved.setShortTel(shortTelText.getText().toString().trim());
			saved.setIsSalesman(salesmanBox.isChecked());
			data.putExtra("Employee", saved);
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
