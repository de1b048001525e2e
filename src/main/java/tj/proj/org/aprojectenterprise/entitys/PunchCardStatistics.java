/*
 * Records one clock-in: who punched (user id, name and phone), when, where as an address and a
 * coordinate pair, and any remarks. Each value is stored and returned unchanged.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class PunchCardStatistics {
	
	
	private int Id;//编号
	
	private int UserId;//用户编号
	
	private String UserName;//姓名
	
	private String Tel;
	
	private String CreationTime;
	
	private String Address;
	
	private String Remarks;
	
	/**
	 * The longitude and latitude are doubles that default to 0.0, so a record whose position was
	 * never set reads as 0, 0 rather than as missing.
	 */
	private double Longitude;
	
	public double getLongitude() {
		return Longitude;
	}
	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
	public double getLatitude() {
		return Latitude;
	}
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}
	private double Latitude;
	
	
	/**
	 * Setters and getters for the remaining fields copy values straight in and out, and the time
	 * is kept as an unparsed String.
	 */
	public void setId(int id) {
		Id = id;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public void setCreationTime(String creationTime) {
		CreationTime = creationTime;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	public int getId() {
		return Id;
	}

	public int getUserId() {
		return UserId;
	}

	public String getUserName() {
		return UserName;
	}

	public String getTel() {
		return Tel;
	}

	public String getCreationTime() {
		return CreationTime;
	}

	public String getAddress() {
		return Address;
	}

	public String getRemarks() {
		return Remarks;
	}

	


}
