/*
 * Extends Order with the fields of a full order view: production specifications stored as display
 * Strings beside int ids, unloading modes, other options, a list of OrderExtraField entries, one
 * approval record, two volumes, salesman contacts, account and name. Besides accessors it has only
 * transToOrderDetail, which starts a new detail from a company search entry and a product detail.
 * Order is already Serializable, so repeating the interface adds nothing.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.io.Serializable;
import java.util.List;

public class OrderDetail extends Order implements Serializable {

	private String OpeningHours;
	private int OpeningHoursId;
	private String Materials;
	private int MortarNumber;
	private int WaterNumber;
	private String Period;
	/**
	 * TypeId is an int kept apart from the inherited String Type and int OrderType; nothing here
	 * keeps them in step.
	 */
	private int TypeId;
	/**
	 * Each id pairs with the String field of the same name, such as ZQId with ZQ and RankId with
	 * the inherited Rank. Setting one never updates the other, so code that changes a choice must
	 * set both.
	 */
	private int ZQId;
	private int KZId;
	private int KSId;
	private int WPId;
	private int XWId;
	private int SlumpId;
	private int RankId;
	
	//砂率
	private String ZQ;
	//外加剂
	private String KZ;
	//砂
	private String KS;
	//碎片级配
	private String WP;
	//配合比
	private String XW;
	//坍落度
	private String Slump;
	
	// 其他信息id
	private String OtherIds;
	// 其他信息
	private String Other;
	
	//卸料方式
	private String UnloadingModeIds;
	private String UnloadingMode;
	//流水号
	private String ProductionLineCode;
	
	// 订单报价
	private List<OrderExtraField> OrderProperty;
	// 审批情况
	private OrderApproval OrderApprovals;
	// 已生产量
	private double TotalVolume;
	// 已发送量
	private double CreditVolume;

	// 业务员姓名
	private String BSalesman;
	// 业务员电话
	private String BSaleTel;
	// 业务员联系电话
	private String BSaleShortTel;
	
	// 订单账号
	private String Account;
	
	/**
	 * Order declares no Name, so this is the only name field on an OrderDetail.
	 */
	private String Name;
	
	public String getSlump() {
		return Slump;
	}
	public void setSlump(String slump) {
		Slump = slump;
	}	
	public String getXW() {
		return XW;
	}
	public void setXW(String xW) {
		XW = xW;
	}
	public String getWP() {
		return WP;
	}
	public void setWP(String wP) {
		WP = wP;
	}
	public String getKS() {
		return KS;
	}
	public void setKS(String kS) {
		KS = kS;
	}
	public String getKZ() {
		return KZ;
	}
	public void setKZ(String kZ) {
		KZ = kZ;
	}
	public String getZQ() {
		return ZQ;
	}
	public void setZQ(String zQ) {
		ZQ = zQ;
	}	
	
	public String getOther() {
		return Other;
	}
	public void setOther(String other) {
		Other = other;
	}
	public String getUnloadingMode() {
		return UnloadingMode;
	}
	public void setUnloadingMode(String unloadingMode) {
		UnloadingMode = unloadingMode;
	}
	public String getProductionLineCode() {
		return ProductionLineCode;
	}
	public void setProductionLineCode(String productionLineCode) {
		ProductionLineCode = productionLineCode;
	}	
	public String getUnloadingModeIds() {
		return UnloadingModeIds;
	}
	public void setUnloadingModeIds(String unloadingModeIds) {
		UnloadingModeIds = unloadingModeIds;
	}
	public int getMortarNumber() {
		return MortarNumber;
	}
	public void setMortarNumber(int mortarNumber) {
		MortarNumber = mortarNumber;
	}
	public int getWaterNumber() {
		return WaterNumber;
	}
	public void setWaterNumber(int waterNumber) {
		WaterNumber = waterNumber;
	}
	public String getMaterials() {
		return Materials;
	}
	public void setMaterials(String materials) {
		Materials = materials;
	}	
	public String getPeriod() {
		return Period;
	}
	public void setPeriod(String period) {
		Period = period;
	}
	public String getOpeningHours() {
		return OpeningHours;
	}
	public void setOpeningHours(String openingHours) {
		OpeningHours = openingHours;
	}
	public int getOpeningHoursId() {
		return OpeningHoursId;
	}
	public void setOpeningHoursId(int openingHoursId) {
		OpeningHoursId = openingHoursId;
	}
	public int getRankId() {
		return RankId;
	}
	public void setRankId(int rankId) {
		RankId = rankId;
	}
	public int getSlumpId() {
		return SlumpId;
	}
	public void setSlumpId(int slumpId) {
		SlumpId = slumpId;
	}
	public int getXWId() {
		return XWId;
	}
	public void setXWId(int xWId) {
		XWId = xWId;
	}
	public int getWPId() {
		return WPId;
	}
	public void setWPId(int wPId) {
		WPId = wPId;
	}
	public int getKSId() {
		return KSId;
	}
	public void setKSId(int kSId) {
		KSId = kSId;
	}
	public int getKZId() {
		return KZId;
	}
	public void setKZId(int kZId) {
		KZId = kZId;
	}
	public int getZQId() {
		return ZQId;
	}
	public void setZQId(int zQId) {
		ZQId = zQId;
	}
	public String getOtherIds() {
		return OtherIds;
	}
	public void setOtherIds(String otherIds) {
		OtherIds = otherIds;
	}	
	public int getTypeId() {
		return TypeId;
	}
	public void setTypeId(int typeId) {
		TypeId = typeId;
	}
	public double getCreditVolume() {
		return CreditVolume;
	}
	public void setCreditVolume(double creditVolume) {
		CreditVolume = creditVolume;
	}
	public double getTotalVolume() {
		return TotalVolume;
	}
	public void setTotalVolume(double totalVolume) {
		TotalVolume = totalVolume;
	}
	public OrderApproval getOrderApprovals() {
		return OrderApprovals;
	}
	public void setOrderApprovals(OrderApproval orderApprovals) {
		this.OrderApprovals = orderApprovals;
	}
	public List<OrderExtraField> getOrderProperty() {
		return OrderProperty;
	}
	public void setOrderProperty(List<OrderExtraField> orderProperty) {
		OrderProperty = orderProperty;
	}
	public String getBSalesman() {
		return BSalesman;
	}
	public void setBSalesman(String bSalesman) {
		BSalesman = bSalesman;
	}
	public String getBSaleTel() {
		return BSaleTel;
	}
	public void setBSaleTel(String bSaleTel) {
		BSaleTel = bSaleTel;
	}
	public String getBSaleShortTel() {
		return BSaleShortTel;
	}
	public void setBSaleShortTel(String bSaleShortTel) {
		BSaleShortTel = bSaleShortTel;
	}
	
	public String getAccount() {
		return Account;
	}
	public void setAccount(String account) {
		Account = account;
	}	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	
	/**
	 * Either argument may be null, and then its fields keep their defaults. companyList supplies
	 * id, name and address for the company fields; pd supplies ProductClassId for OrderType,
	 * ProductName for Rank and Id for RankId, which keeps Rank and RankId paired. Everything else
	 * stays at default, including State 0, which setStatus has no label for. For example a pd
	 * whose ProductClassId is 1 gives OrderType 1, equal to TYPE_HUNNINGTU.
	 */
	public static OrderDetail transToOrderDetail(CompanySearchList companyList, CompanyProductDetail pd) {
		OrderDetail orderDetail = new OrderDetail();
		if (companyList != null) {
			orderDetail.setCompanyId(companyList.getId());
			orderDetail.setCompanyName(companyList.getName());
			orderDetail.setCompanyAddress(companyList.getAddress());
		}
		if (pd != null) {
			orderDetail.setOrderType(pd.getProductClassId());
			orderDetail.setRank(pd.getProductName());
			orderDetail.setRankId(pd.getId());
		}
		return orderDetail;
	}
	
}
