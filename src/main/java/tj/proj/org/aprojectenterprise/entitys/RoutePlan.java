/*
 * Carries what a driver needs for one delivery route: arrangement code, project name, coordinates
 * and address, construction site, volume, time, grade, slump, unloading mode, buyer company,
 * vehicle plate fields and order contacts. It implements Serializable so the whole plan can be
 * passed on in one piece. Every field is stored and returned unchanged.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing the plan succeeds only if the list held in OrderContacts and its Contact elements
 * can also be serialized.
 */
public class RoutePlan implements Serializable{

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getProjectName() {
		return ProjectName;
	}

	public void setProjectName(String projectName) {
		ProjectName = projectName;
	}

	/**
	 * The project latitude and longitude are doubles that default to 0.0, so a plan without
	 * coordinates points to 0, 0 unless the caller checks for it.
	 */
	public double getProjectLatitude() {
		return ProjectLatitude;
	}

	public void setProjectLatitude(double projectLatitude) {
		ProjectLatitude = projectLatitude;
	}

	public double getProjectLongitude() {
		return ProjectLongitude;
	}

	public void setProjectLongitude(double projectLongitude) {
		ProjectLongitude = projectLongitude;
	}

	public String getProjectAddress() {
		return ProjectAddress;
	}

	public void setProjectAddress(String projectAddress) {
		ProjectAddress = projectAddress;
	}

	public String getConstructionSite() {
		return ConstructionSite;
	}

	public void setConstructionSite(String constructionSite) {
		ConstructionSite = constructionSite;
	}

	public double getVolume() {
		return Volume;
	}

	public void setVolume(double volume) {
		Volume = volume;
	}

	/**
	 * The time is kept as text, so any date handling happens in the caller.
	 */
	public String getProductionTime() {
		return ProductionTime;
	}

	public void setProductionTime(String productionTime) {
		ProductionTime = productionTime;
	}

	public String getRank() {
		return Rank;
	}

	public void setRank(String rank) {
		Rank = rank;
	}

	public String getSlump() {
		return Slump;
	}

	public void setSlump(String slump) {
		Slump = slump;
	}

	public String getBuyerCompany() {
		return BuyerCompany;
	}

	public void setBuyerCompany(String buyerCompany) {
		BuyerCompany = buyerCompany;
	}

	/**
	 * VehicleCode and CarNumber both carry the plate label, but they are separate fields with
	 * separate setters, so either one can be set without the other.
	 */
	public String getVehicleCode() {
		return VehicleCode;
	}
	
	public String getCarNumber(){
		return CarNumber;
	}
	public void setCarNumber(String carNumber){
		CarNumber = carNumber;
	}

	public void setVehicleCode(String vehicleCode) {
		VehicleCode = vehicleCode;
	}
	
	public String getUnloadingMode() {
		return UnloadingMode;
	}

	public void setUnloadingMode(String unloadingMode) {
		UnloadingMode = unloadingMode;
	}
	
	/**
	 * 订单联系人
	 */
	public List<Contact> getOrderContacts() {
		// This returns the stored list directly, so it is null until setOrderContacts is called.
		return OrderContacts;
	}

	public void setOrderContacts(List<Contact> orderContacts) {
		OrderContacts = orderContacts;
	}

	//配送安排编号
	private String Code;
	
	
	//司机车牌号
	private String VehicleCode;
	
	//司机车牌号
	private String CarNumber;
	
	//公司名称
	private String BuyerCompany;
	//工程名
	private String ProjectName;
	//工程纬度
	private double ProjectLatitude;
	//工程经度
	private double ProjectLongitude;
	//工程地址
	private String ProjectAddress;
	//施工部位
	private String ConstructionSite;
	//方量
	private double Volume;
	//下单时间
	private String ProductionTime;
	//标号
	private String Rank;
	//坍落度
	private String Slump;
	//卸料方式
	private String UnloadingMode;
	//订单联系人
	private List<Contact> OrderContacts;
}
