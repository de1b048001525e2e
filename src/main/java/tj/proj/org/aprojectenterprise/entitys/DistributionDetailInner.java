/*
 * Plain data holder for the detail part of a delivery: arrival, unloading, signing, scanning and
 * spot-check progress, with the vehicle, driver and product involved. Times are kept as strings
 * and no method here parses, orders or validates them. Progress flags are mostly booleans, while
 * the scan, surplus and check states are ints whose allowed values are listed in the comments and
 * constants. No accessor enforces any rule between fields, so a caller can set a finish time
 * without the matching flag, for example.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 配送任务详情中Detail
 */
public class DistributionDetailInner {

//    IsArrival	是否到达
//    ArrivalTime	到达时间
//    ArrivalPosition	到达位置
//
//    IsUnload	是否开始卸货
//    UnloadTime	开始卸货时间
//
//    IsFinishUnload	是否卸货完成
//    FinishUnloadTime	卸货完成时间
//
//    IsSign	是否签收
//    FactVolume	实际签收量
//    RemainVolume	剩余方量
//    Remark	备注
//    SignRemark	签收备注
//    SignImg	签收照片
//
//    IsScan	是否扫描二维码：0未扫，1扫过，2不通过
//    ReceiverPhone	接货人手机号
//    ReceiverName	接货人姓名
//    IsSurplus	剩余方量：0否，1是
//
//    CheckVolume	抽检方量
//    ConfirmArrivalTime	确认到达时间
//    ConfirmUnloadTime	准备卸货时间
//    ConfirmFinishUnloadTime	卸货完成时间
//    IsCheck	是否进行抽检
//    CheckState	抽检状态 0未验证 1通过 2 不通过
//    DriverShortTel	司机短号
//    OutProjectTime	运送完成时间

    private boolean IsArrival;

    private String ArrivalTime;

    private String ArrivalPosition;

    /**
     * Arrival coordinates are doubles that read 0.0 until set.
     */
    private double ArrivalLatitude;

    private double ArrivalLongitude;

    private String BSupplierCompany;

    /**
     * Reads the OpeningDate field declared near the end of the class; Java allows a method to use
     * a field declared after it.
     */
    public String getOpeningDate() {
        return OpeningDate;
    }

    public void setOpeningDate(String openingDate) {
        OpeningDate = openingDate;
    }

    private String CreationTime;

    public String getBSupplierCompany() {
        return BSupplierCompany;
    }

    public void setBSupplierCompany(String BSupplierCompany) {
        // The parameter shares the field's name, so this. is required; without it the field would
        // never be written.
        this.BSupplierCompany = BSupplierCompany;
    }

    public double getVolume() {
        return Volume;
    }

    public void setVolume(double volume) {
        Volume = volume;
    }

    /**
     * Volume, FactVolume and RemainVolume are separate values; setting FactVolume to 8.0 leaves
     * RemainVolume unchanged, since no setter recomputes the others.
     */
    private double Volume;

    private String VehicleCode;

    public String getVehicleCode() {
        return VehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        VehicleCode = vehicleCode;
    }

    public String getCardId() {
        return CardId;
    }

    public void setCardId(String cardId) {
        CardId = cardId;
    }

    private String CardId;

    private String CarNumber;

    /**
     * Kept as a String, unlike the volume fields, so any arithmetic must parse it first.
     */
    private String VehicleCapacity;

    private int DriverId;

    private String DriverName;

    private String DriverTel;

    private int ProductId;

    private String ProductName;

    private boolean IsUnload;

    private String UnloadTime;

    private boolean IsFinishUnload;

    private String FinishUnloadTime;

    private boolean IsSign;

    private double FactVolume;

    private double RemainVolume;

    private String Remark;

    private String SignRemark;

    private String SignImg;

    /**
     * Holds 0, 1 or 2 as listed in the comment above; the setter accepts any int.
     * DistributionQRCodeEntity has SCAN_TYPE constants with the same values 0, 1 and 2.
     */
    private int IsScan;

    private String ReceiverPhone;

    private String ReceiverName;

    /**
     * An int flag of 0 or 1 rather than a boolean, so callers compare it with 1.
     */
    private int IsSurplus;

    private double CheckVolume;

    private String ConfirmArrivalTime;

    private String ConfirmUnloadTime;

    private String ConfirmFinishUnloadTime;

    /**
     * Its getter is isCheck, while the other flags use an isIs prefix such as isIsArrival.
     */
    private boolean IsCheck;

    public String getCarNumber() {
        return CarNumber;
    }

    public void setCarNumber(String carNumber) {
        CarNumber = carNumber;
    }

    public String getVehicleCapacity() {
        return VehicleCapacity;
    }

    public void setVehicleCapacity(String vehicleCapacity) {
        VehicleCapacity = vehicleCapacity;
    }

    public int getDriverId() {
        return DriverId;
    }

    public void setDriverId(int driverId) {
        DriverId = driverId;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getDriverTel() {
        return DriverTel;
    }

    public void setDriverTel(String driverTel) {
        DriverTel = driverTel;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    /**
     * The getter name repeats Is because the field itself is named IsArrival.
     */
    public boolean isIsArrival() {
        return IsArrival;
    }

    public void setIsArrival(boolean isArrival) {
        IsArrival = isArrival;
    }

    public String getArrivalTime() {
        return ArrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        ArrivalTime = arrivalTime;
    }

    public String getArrivalPosition() {
        return ArrivalPosition;
    }

    public void setArrivalPosition(String arrivalPosition) {
        ArrivalPosition = arrivalPosition;
    }

    public double getArrivalLatitude() {
        return ArrivalLatitude;
    }

    public void setArrivalLatitude(double arrivalLatitude) {
        ArrivalLatitude = arrivalLatitude;
    }

    public double getArrivalLongitude() {
        return ArrivalLongitude;
    }

    public void setArrivalLongitude(double arrivalLongitude) {
        ArrivalLongitude = arrivalLongitude;
    }

    public boolean isIsUnload() {
        return IsUnload;
    }

    public void setIsUnload(boolean isUnload) {
        IsUnload = isUnload;
    }

    public String getUnloadTime() {
        return UnloadTime;
    }

    public void setUnloadTime(String unloadTime) {
        UnloadTime = unloadTime;
    }

    public boolean isIsFinishUnload() {
        return IsFinishUnload;
    }

    public void setIsFinishUnload(boolean isFinishUnload) {
        IsFinishUnload = isFinishUnload;
    }

    public String getFinishUnloadTime() {
        return FinishUnloadTime;
    }

    public void setFinishUnloadTime(String finishUnloadTime) {
        FinishUnloadTime = finishUnloadTime;
    }

    public boolean isIsSign() {
        return IsSign;
    }

    /**
     * Sets only the flag; SignImg, SignRemark and FactVolume have to be set separately.
     */
    public void setIsSign(boolean isSign) {
        IsSign = isSign;
    }

    public double getFactVolume() {
        return FactVolume;
    }

    public void setFactVolume(double factVolume) {
        FactVolume = factVolume;
    }

    public double getRemainVolume() {
        return RemainVolume;
    }

    public void setRemainVolume(double remainVolume) {
        RemainVolume = remainVolume;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getSignRemark() {
        return SignRemark;
    }

    public void setSignRemark(String signRemark) {
        SignRemark = signRemark;
    }

    public String getSignImg() {
        return SignImg;
    }

    public void setSignImg(String signImg) {
        SignImg = signImg;
    }

    public int getIsScan() {
        return IsScan;
    }

    public void setIsScan(int isScan) {
        IsScan = isScan;
    }

    public String getReceiverPhone() {
        return ReceiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        ReceiverPhone = receiverPhone;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public int getIsSurplus() {
        return IsSurplus;
    }

    public void setIsSurplus(int isSurplus) {
        IsSurplus = isSurplus;
    }

    public double getCheckVolume() {
        return CheckVolume;
    }

    public void setCheckVolume(double checkVolume) {
        CheckVolume = checkVolume;
    }

    public String getConfirmArrivalTime() {
        return ConfirmArrivalTime;
    }

    public void setConfirmArrivalTime(String confirmArrivalTime) {
        ConfirmArrivalTime = confirmArrivalTime;
    }

    public String getConfirmUnloadTime() {
        return ConfirmUnloadTime;
    }

    public void setConfirmUnloadTime(String confirmUnloadTime) {
        ConfirmUnloadTime = confirmUnloadTime;
    }

    public String getConfirmFinishUnloadTime() {
        return ConfirmFinishUnloadTime;
    }

    public void setConfirmFinishUnloadTime(String confirmFinishUnloadTime) {
        ConfirmFinishUnloadTime = confirmFinishUnloadTime;
    }

    /**
     * 未验证
     */
    public static final int NOT_VALIDATION = 0;
    /**
     * 通过
     */
    public static final int PASS_VALIDATION = 1;
    /**
     * 不通过
     */
    public static final int NOT_PASS_VALIDATION = 2;
    /**
     * 抽检状态
     */
    private int CheckState;

    public boolean isCheck() {
        return IsCheck;
    }

    public void setIsCheck(boolean isCheck) {
        IsCheck = isCheck;
    }

    /**
     * Returns the raw int, meant to match NOT_VALIDATION, PASS_VALIDATION or NOT_PASS_VALIDATION;
     * any other value passes through unchanged.
     */
    public int getCheckState() {
        return CheckState;
    }

    /**
     * Stores any int without checking it against the three check-state constants.
     */
    public void setCheckState(int checkState) {
        CheckState = checkState;
    }


    private String DriverShortTel;

    public String getDriverShortTel() {
        return DriverShortTel;
    }

    public void setDriverShortTel(String driverShortTel) {
        DriverShortTel = driverShortTel;
    }

    /**
     * A separate field from the OutProjectTime in DispatchDistribution; nothing links the two.
     */
    private String OutProjectTime;

    public String getOutProjectTime() {
        return OutProjectTime;
    }

    public void setOutProjectTime(String outProjectTime) {
        OutProjectTime = outProjectTime;
    }

    private String OpeningDate;

    /**
     * The step codes rise by one from sending (0) through arrival, unload and unloaded to signed
     * (4).
     */
    public static final int STEP_SENDING = 0;
    public static final int STEP_ARRIVAL = 1;
    public static final int STEP_UNLOAD = 2;
    public static final int STEP_UNLOADED = 3;
    public static final int STEP_SIGNED = 4;


}
