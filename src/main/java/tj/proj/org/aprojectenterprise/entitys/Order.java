/*
 * Serializable order record with identifiers, company, project and contact text, quantity, state
 * and time mode, plus int constants for product type, state and time mode. Three getters turn a
 * null field into an empty string, while the rest return fields as stored. setStatus reads State,
 * writes a matching label and background onto a TextView, and returns the color it chose.
 * OrderDetail extends this class and fills inherited fields through these setters.
 */
package tj.proj.org.aprojectenterprise.entitys;

import android.graphics.Color;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {

	/**
	 * Product-kind codes 0 to 3; TYPE_ALL equals 0, the default of an unset int field.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_HUNNINGTU = 1;
	public static final int TYPE_SHAJIANG = 2;
	public static final int TYPE_PUMPER = 3;
	
	/**
	 * State codes run in steps of ten from 10 to 70, plus 100, and setStatus has a case for each.
	 * A State of 0, the default, or any other value falls to its default branch.
	 */
	public static final int TYPE_NOT_CHECK = 10;
	public static final int TYPE_NOT_PASS = 20;
	public static final int TYPE_CHECKED = 30;
	public static final int TYPE_DOING = 40;
	public static final int TYPE_FINISHED = 50;
	public static final int TYPE_NOT_APPRAISE = 60;
	public static final int TYPE_APPRAISE = 70;
	public static final int TYPE_CANCEL = 100;
	
	/**
	 * Time-mode codes 1 to 3; TimeMode defaults to 0, which matches none of them.
	 */
	public static final int TIME_TYPE_ARRIVE = 1;
	public static final int TIME_TYPE_PRODUCT = 2;
	public static final int TIME_TYPE_PHONE = 3;
	
	// 订单编号
	protected int Id;
	// 建设单位名称
	protected String ConstructionUnit;
	// 供应数量
	protected double Number;
	/**
	 * Type is a String kept apart from the int OrderType; no method converts between them.
	 */
	protected String Type;
	protected int OrderType;
	// 施工地点
	protected String ConstructionSite;
	// 订单状态
	protected int State;
	// 标号
	protected String Rank;
	// 生产时间
	protected String ProductionTime;
	
	protected String Code;	
	protected int CompanyId;	
	protected String CompanyName;	
	protected String CompanyAddress;	
	protected int ProjectId;	
	protected String ProjectName;	
	protected String ProjectAddress;	
	protected String ContactPerson;	
	protected String ContactPhone;
	protected String ProductionRemark;
	protected String Remarks;
	protected String CreationTime;
	protected int CreateUserId;

	/**
	 * Unlike the protected fields, these two are private, so OrderDetail reaches them only through
	 * their accessors.
	 */
	private List<Contact> Contacts;
	private String OrderAddress;
	protected int TimeMode;
	
	protected boolean IsChecked = false;
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	/**
	 * Returns "" instead of null so the value can be shown without a null check; getRank and
	 * getConstructionSite do the same, while the other String getters return null when unset.
	 */
	public String getConstructionUnit() {
		if (ConstructionUnit == null) {
			 return "";
		}
		return ConstructionUnit;
	}
	public void setConstructionUnit(String constructionUnit) {
		ConstructionUnit = constructionUnit;
	}
	public double getNumber() {
		return Number;
	}
	public void setNumber(double number) {
		Number = number;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getRank() {
		if (Rank == null) {
			return "";
		}
		return Rank;
	}
	public void setRank(String rank) {
		Rank = rank;
	}
	public String getProductionTime() {
		return ProductionTime;
	}
	public void setProductionTime(String productionTime) {
		ProductionTime = productionTime;
	}
	public String getConstructionSite() {
		if (ConstructionSite == null) {
			return "";
		}
		return ConstructionSite;
	}
	public void setConstructionSite(String constructionSite) {
		ConstructionSite = constructionSite;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	
	public int getOrderType() {
		return this.OrderType;
	}
	
	public void setOrderType(int orderType) {
		this.OrderType = orderType;
	}
	public boolean isChecked() {
		return IsChecked;
	}
	public void setIsChecked(boolean isChecked) {
		this.IsChecked = isChecked;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public int getCompanyId() {
		return CompanyId;
	}
	public void setCompanyId(int companyId) {
		CompanyId = companyId;
	}
	public String getCompanyName() {
		return CompanyName;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	public String getCompanyAddress() {
		return CompanyAddress;
	}
	public void setCompanyAddress(String companyAddress) {
		CompanyAddress = companyAddress;
	}
	public int getProjectId() {
		return ProjectId;
	}
	public void setProjectId(int projectId) {
		ProjectId = projectId;
	}
	public String getProjectName() {
		return ProjectName;
	}
	public void setProjectName(String projectName) {
		ProjectName = projectName;
	}
	public String getProjectAddress() {
		return ProjectAddress;
	}
	public void setProjectAddress(String projectAddress) {
		ProjectAddress = projectAddress;
	}
	public String getContactPerson() {
		return ContactPerson;
	}
	public void setContactPerson(String contactPerson) {
		ContactPerson = contactPerson;
	}
	public String getContactPhone() {
		return ContactPhone;
	}
	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}
	public String getProductionRemark() {
		return ProductionRemark;
	}
	public void setProductionRemark(String productionRemark) {
		ProductionRemark = productionRemark;
	}
	public String getRemarks() {
		return Remarks;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	public String getCreationTime() {
		return CreationTime;
	}
	public void setCreationTime(String creationTime) {
		CreationTime = creationTime;
	}
	public int getCreateUserId() {
		return CreateUserId;
	}
	public void setCreateUserId(int createUserId) {
		CreateUserId = createUserId;
	}
	public List<Contact> getContacts() {
		return Contacts;
	}
	public void setContacts(List<Contact> contacts) {
		Contacts = contacts;
	}
	public String getOrderAddress() {
		return OrderAddress;
	}
	public void setOrderAddress(String orderAddress) {
		OrderAddress = orderAddress;
	}
	public int getTimeMode() {
		return TimeMode;
	}
	public void setTimeMode(int timeMode) {
		TimeMode = timeMode;
	}
	
	/**
	 * Despite its name it writes to the view and returns a color. The text color is set to white
	 * first, then State picks the label and background, and the method returns that background as
	 * an int. For example State 20 (TYPE_NOT_PASS) sets the label 未通过 and the background parsed
	 * from #ff605f, and returns that value. As it changes a TextView, call it on the Android main
	 * thread.
	 */
	public int setStatus(TextView tView) {
		// Return value for an unmatched State; parseColor of #ffffff gives the same int as
		// Color.WHITE.
		int color = Color.parseColor("#ffffff");
		tView.setTextColor(Color.WHITE);
		switch (getState()) {
		case TYPE_NOT_CHECK:
			color = Color.parseColor("#c183df");
			tView.setText("待审核");
			tView.setBackgroundColor(color);
			break;
		case TYPE_NOT_PASS:
			color = Color.parseColor("#ff605f");
			tView.setText("未通过");
			tView.setBackgroundColor(color);
			break;
		case TYPE_CHECKED:
			color = Color.parseColor("#2bb2e2");
			tView.setText("已通过");
			tView.setBackgroundColor(color);
			break;
		// TYPE_DOING and TYPE_FINISHED produce the same label and background, so the view cannot
		// tell the two apart.
		case TYPE_DOING:
			color = Color.parseColor("#ffaf17");
			tView.setText("已执行");
			tView.setBackgroundColor(color);
			break;
		case TYPE_FINISHED:
			color = Color.parseColor("#ffaf17");
			tView.setText("已执行");
			tView.setBackgroundColor(color);
			break;
		case TYPE_NOT_APPRAISE:
			color = Color.parseColor("#fc99b0");
			tView.setText("未评价");
			tView.setBackgroundColor(color);
			break;
		case TYPE_APPRAISE:
			color = Color.parseColor("#7cbd2e");
			tView.setText("已评价");
			tView.setBackgroundColor(color);
			break;
		case TYPE_CANCEL:
			color = Color.parseColor("#989898");
			tView.setText("已取消");
			tView.setBackgroundColor(color);
			break;
		// For an unmatched State the label and background keep whatever the view already showed;
		// only the text color has changed.
		default:
			break;
		}
		return color;
	}
	
}
