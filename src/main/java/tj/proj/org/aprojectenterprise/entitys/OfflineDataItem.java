/*
 * Holds one sign-off record meant for later upload: user and waybill ids, arrival coordinates and
 * address, actual volume, a surplus flag, a sign remark and image path, plus the upload target,
 * upload time and the waybill's index. Every field is a plain value set through its setter, and no
 * checks happen.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class OfflineDataItem
{
	private String userId; // 用户编号
	private String distriId; // 运单编号
	/**
	 * Latitude is declared before longitude; both default to 0.0 until set.
	 */
	private double arrLatitude;
	private double arrLongitude;
	private String arrAddress; // 地址
	private double factVolume;
	/**
	 * Surplus is an int rather than a boolean, so any value can be stored, and the class gives no
	 * meaning to particular numbers.
	 */
	private int isSurplus;
	private String signRemark;
	private String signImgPath;// 图片路径

	private String serverUrl;// 上传地址
	private String uploadTime;// 上传时间（字符串）
	/**
	 * The index defaults to 0 when never set.
	 */
	private int distriIndex;// 运单下标


	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getDistriId()
	{
		return distriId;
	}

	public void setDistriId(String distriId)
	{
		this.distriId = distriId;
	}

	public double getArrLatitude()
	{
		return arrLatitude;
	}

	public void setArrLatitude(double arrLatitude)
	{
		this.arrLatitude = arrLatitude;
	}

	public double getArrLongitude()
	{
		return arrLongitude;
	}

	public void setArrLongitude(double arrLongitude)
	{
		this.arrLongitude = arrLongitude;
	}

	public String getArrAddress()
	{
		return arrAddress;
	}

	public void setArrAddress(String arrAddress)
	{
		this.arrAddress = arrAddress;
	}

	public double getFactVolume()
	{
		return factVolume;
	}

	public void setFactVolume(double factVolume)
	{
		this.factVolume = factVolume;
	}

	public int getIsSurplus()
	{
		return isSurplus;
	}

	public void setIsSurplus(int isSurplus)
	{
		this.isSurplus = isSurplus;
	}

	public String getSignRemark()
	{
		return signRemark;
	}

	public void setSignRemark(String signRemark)
	{
		this.signRemark = signRemark;
	}

	public String getSignImgPath()
	{
		return signImgPath;
	}

	public void setSignImgPath(String signImgPath)
	{
		this.signImgPath = signImgPath;
	}

	public String getServerUrl()
	{
		return serverUrl;
	}

	public void setServerUrl(String serverUrl)
	{
		this.serverUrl = serverUrl;
	}

	public String getUploadTime()
	{
		return uploadTime;
	}

	public void setUploadTime(String uploadTime)
	{
		this.uploadTime = uploadTime;
	}

	public int getDistriIndex()
	{
		return distriIndex;
	}

	public void setDistriIndex(int distriIndex)
	{
		this.distriIndex = distriIndex;
	}

}
