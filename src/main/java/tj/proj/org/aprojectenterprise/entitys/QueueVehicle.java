/*
 * Describes one vehicle's place in a loading queue: production line, driver, vehicle id and plate,
 * status, delivery arrangement id, join and delivery times, company and driver id. Status is meant
 * to hold one of the stage constants, which run from waiting through loading to delivered. All
 * fields are set and read as plain values.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class QueueVehicle {

	
	/**
	 * The stages rise from 0 to 5 in the order listed, but Status accepts any int, so the setter
	 * does not enforce the order.
	 */
	public static final int DEFAULT_STATUS=0;//默认
	public static final int WAITE_STATUS=1;//等待排队
	public static final int READY_STATUS=2;//加载列表中
	public static final int LOADING_STATUS=3;//加载中
	public static final int DISTRIBUTION_STATUS=4;//配送中
	public static final int FINISH_STATUS=5;//已送达
	
	/**
	 * DriverId is declared at the end of the class and stays 0 until it is set.
	 */
	public int getDriverId() {
		return DriverId;
	}

	public void setDriverId(int driverId) {
		DriverId = driverId;
	}

	/**
	 *生产线别
	 */
	private String ProductLine;
	/**
	 *车辆编号
	 */
	private String Id;
	/**
	 *司机名称
	 */
	private String DriverName;
	/**
	 *车辆编号
	 */
	private int VehicleId;
	/**
	 *车牌号
	 */
	private String VehicleCode;
	/**
	 *状态
	 */
	private int Status;
	/**
	 *配送安排编号
	 */
	private String DistributionId;
	/**
	 *进入时间
	 */
	private String JoinTime;
	/**
	 *配送时间
	 */
	private String DistributionTime;
	private int CompanyId;//公司编号

	public String getProductLine() {
		return ProductLine;
	}

	public void setProductLine(String productLine) {
		ProductLine = productLine;
	}

	/**
	 * Id is a String, while VehicleId below is an int; both carry the same vehicle number label,
	 * but they are stored separately and never synced.
	 */
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getDriverName() {
		return DriverName;
	}

	public void setDriverName(String driverName) {
		DriverName = driverName;
	}

	public int getVehicleId() {
		return VehicleId;
	}

	public void setVehicleId(int vehicleId) {
		VehicleId = vehicleId;
	}

	public String getVehicleCode() {
		return VehicleCode;
	}

	public void setVehicleCode(String vehicleCode) {
		VehicleCode = vehicleCode;
	}

	/**
	 * Status starts at 0, which matches DEFAULT_STATUS before any setter runs.
	 */
	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getDistributionId() {
		return DistributionId;
	}

	public void setDistributionId(String distributionId) {
		DistributionId = distributionId;
	}

	/**
	 * The join and delivery times are Strings with no parsing, so comparing them depends on the
	 * format the caller supplies.
	 */
	public String getJoinTime() {
		return JoinTime;
	}

	public void setJoinTime(String joinTime) {
		JoinTime = joinTime;
	}

	public String getDistributionTime() {
		return DistributionTime;
	}

	public void setDistributionTime(String distributionTime) {
		DistributionTime = distributionTime;
	}

	/**
	 * The company id is an int that defaults to 0 until it is set.
	 */
	public int getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(int companyId) {
		CompanyId = companyId;
	}
	
	//司机编号
	private int DriverId;
}
