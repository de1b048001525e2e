/*
 * Defines the client's server endpoints: host names and relative API paths held as constants,
 * turned into ServerRequest objects or URL strings when asked for. Each request getter joins one
 * of four base URLs to a path and wraps the result in a new ServerRequest with a boolean flag.
 * getCompanyNewsDetail instead returns a plain string with an id appended. The base URLs are
 * rebuilt on every call by host(), which reads the aproject.server system property, so setting or
 * clearing that property changes every URL built afterwards but not requests already created. All
 * fields and methods are static and there is no instance state.
 */
package tj.proj.org.aprojectenterprise;

import tj.proj.org.aprojectenterprise.entitys.ServerRequest;

/**
 * Has no instance fields, so an instance would carry nothing; every member is static and is
 * reached through the class name.
 */
public class Configuration {
    /**
     * Scheme prefix shared by all four base URLs. It is added outside host(), so the
     * system-property override replaces only host and port and always keeps this scheme; a
     * property value that already starts with a scheme would end up with it twice.
     */
    private static final String Server_head = "http://";
    /**
     * Main API host and the one behind getBaseUrl, which most request getters use. Unlike the
     * other three host constants it carries an explicit port after a colon; the other three carry
     * none.
     */
    private static final String Server = "api.dispatch-portal.example:8001";
    /**
     * Host for getBaseFileUrl; only getUpdateVersionUrl and getDownLoadApkUrl are built on it.
     */
    private static final String FileServer = "www.dispatch-portal.example";
    /**
     * Host for getGPSServer; only getUpGPSLocation, getLastGpsLocation and getGPSLocationList are
     * built on it.
     */
    private static final String GPSServer = "gps.dispatch-portal.example";
    /**
     * Host for getNewsServerBaseUrl, reached only through getCompanyNewsDetail; like the file and
     * GPS hosts it has no port.
     */
    private static final String NewsServer = "203.0.113.49";

    /**
     * Endpoint paths, each relative to a base URL. Every base ends in a slash and no path begins
     * with one, so plain concatenation gives exactly one separator. Adding a leading slash to a
     * path here would produce a doubled slash in the final URL. Paths are public, so callers can
     * read them directly as well as through the getters below.
     */
    public static final String Login = "NonAuth/Login";
    public static final String SendVerifyCode = "NonAuth/SendVerifyCode";
    public static final String VerifyCode = "NonAuth/VerifyCode";
    public static final String Create = "NonAuth/Create";
    public static final String ChangePassword = "Users/ChangePassword";
    public static final String ForgotVerifyCode = "NonAuth/ForgotPasswordSend";
    public static final String ForgotPwd = "NonAuth/ForgotPassword";
    public static final String ChangeUserName = "Users/Edit";
    public static final String ChangeAvatar = "Users/ChangeAvatar";
    public static final String HomePage = "NonAuth/HomePage";
    public static final String CompanySearch = "NonAuth/CompanyList";
    public static final String CompanyDetail = "Company/Detail";
    public static final String UnloginCompanyDetail = "NonAuth/CompanyDetail";
    public static final String CompanyInfo = "Company/IntroductionsEx";
    public static final String UnloginCompanyInfo = "NonAuth/CompanyIntroductionsEx";
    public static final String Follow = "Users/Follow";
    public static final String Unfollow = "Users/Unfollow";
    public static final String CompanyProduct = "NonAuth/CompanyProducts";
    public static final String MyFollows = "Users/MyFollows";
    public static final String ProjectList = "Project/List";
    public static final String ProjectDetail = "Project/Detail";
    public static final String ProjectCreate = "Project/Create";
    public static final String ProjectEdit = "Project/Edit";
    public static final String ProjectDelete = "Project/Delete";
    public static final String OrderList = "Order/GetAppOrdersList";
    public static final String ProjectAvailablelList = "Project/AvailablelList";
    public static final String OrderDetail = "Order/GetOrderById";
    public static final String PumperOrderDetail = "PumpTruckOrder/GetMyPumpOrderById";
    public static final String OrderCreate = "Order/Create";
    public static final String OrderEdit = "Order/Edit";
    public static final String OrderCancle = "Order/Cancel";
    public static final String IndustryNews = "NonAuth/News";
    public static final String CompanyNews = "News/Get";
    public static final String SpecialRequests = "NonAuth/SpecialRequests";
    public static final String UnLoginDicts = "NonAuth/Dicts";
    public static final String LoginDicts = "Dicts/Get";
    public static final String Feedback = "Users/Advice";
    public static final String OrderAppraise = "Order/Appraise";
    public static final String OrderSST = "Project/ProjectOrderSumList";
    public static final String OrderProjectSST = "Project/ProjectOrderSum";
    public static final String UnLoginMessages = "NonAuth/Messages";
    public static final String LoginMessages = "Message/Get";
    public static final String UnLoginMessagDetail = "NonAuth/MessageDetail";
    public static final String LoginMessagDetail = "Message/Detail";
    public static final String MessagesRead = "Message/SetRead";
    public static final String MessageDelete = "Message/Delete";
    public static final String MessagesReadAll = "Message/SetAllRead";
    public static final String MessagesNotRead = "Message/UnReadCount";
    public static final String DisbutionMission = "Distribution/GetDriverDestribution";
    public static final String DistributionList = "Distribution/GetDriverDistributions";
    public static final String UnSignedDistributionList = "Distribution/GetDriverDistributionsDetail";
    public static final String QueueStatus = "Queue/GetStatus";
    public static final String ProductionLines = "ProductionLine/GetProductionLinesByCompanyId";
    public static final String Enqueue = "Queue/Enqueue";
    public static final String DistributionDetail = "Distribution/DetailMongo";
    public static final String DistributionDetailWithCode = "Distribution/GetDistributionByCode";
    public static final String ConfirmDistribution = "Distribution/ConfirmDistribution";
    public static final String DistributionArrival = "Distribution/Arrival";
    public static final String DistributionStarUnload = "Distribution/UnLoad";
    public static final String DistributionFinishUnload = "Distribution/FinishUnLoad";
    public static final String DistributionSignUp = "Distribution/SignUp";
    public static final String DistributionSST = "Distribution/DriverSum";
    public static final String DistributionVerify = "Distribution/OrderScan";
    public static final String DistributionScanState = "Distribution/OrderScanState";
    public static final String UploadLocation = "Gps/Upload";
    public static final String UpGPSLocation = "GPSMobile/PutGps";
    public static final String LastGPSLocation = "GPSMobile/GetLastGps";
    public static final String GPSLocationWithCompany = "Vehicle/GetVehicleDistance";
    public static final String GPSLocationList = "GPSMobile/GetGpsList";
    /**
     * Resolved against the file-server base, not the API base; getUpdateVersionUrl is its only
     * user here, and it passes false.
     */
    public static final String UpdateVeision = "Andriod/enterprise/ApkVersion.txt";
    /**
     * Ends in a slash, so getDownLoadApkUrl produces a URL that stops at a directory and names no
     * file of its own.
     */
    public static final String DownLoadApk = "Andriod/enterprise/";
    public static final String MyVehicle = "Vehicle/GetVehicleByUser";
    public static final String VerifyOrderList = "OrderApproval/GetList";
    public static final String VerifyPumperOrderList = "PumpOrderApproval/GetPumpList";
    public static final String VerifyOrder = "OrderApproval/OrderExamine";
    public static final String RejectOrder = "Order/AppReject";
    public static final String VerifyPumperOrder = "PumpOrderApproval/PumpOrderExamine";
    public static final String OrderBusiness = "Order/GetMyBusinessOrders";
    public static final String CompanyOrderStatistics = "Order/GetAppOrderStatistical";
    public static final String OrderStatisticsChart = "Order/GetAppOrderStatisticalByDate";
    public static final String OrderStatisticsNumber = "Order/GetAppOrderStatisticalByNumber";
    public static final String OrderProductionPlan = "Order/GetAppProductionOrder";
    public static final String DriverManagerList = "Driver/GetAppList";
    public static final String DriverManagerDelete = "Driver/Delete";
    /**
     * Same string as Vehicle further down, so getVehicleManagerListUrl and getVehicle build
     * requests to the same URL, as separate ServerRequest objects.
     */
    public static final String VehicleManagerList = "Vehicle/GetVehicleByCompanyId";
    public static final String VehicleCategoryList = "Vehicle/GetVehicleByGroupId";
    public static final String VehicleManagerDetail = "Vehicle/Details";
    public static final String VehicleManagerEdit = "Vehicle/AppCreateAndEdit";
    public static final String VehicleDelete = "Vehicle/Delete";
    public static final String CommissionSST = "Driver/GetAppCommission";
    public static final String CommissionSSTCheck = "Distribution/GetCommissionListByDriverId";
    public static final String CommissionSSTDetail = "Distribution/GetCommissionCountByDriver";
    public static final String CompanyDistributionSST = "Distribution/GetAppDistributionCountList";
    public static final String CompanyDistributionSSTDetail = "Distribution/GetDistributionCountDetail";
    public static final String DriverDistributionSST = "Distribution/GetDistributionListByDriverId";
    public static final String FuelManager = "FuelManager/GetFuelSum";
    public static final String FuelRecord = "FuelManager/GetFuelByVehicleId";
    public static final String FuelInput = "FuelManager/AppCreateAndEdit";
    public static final String VehicleFuelSST = "FuelManager/GetFuelStatics";
    public static final String DistributionCheckList = "Distribution/GetCompanyIdDistributionsMongo";
    public static final String DriverManagerEdit = "Driver/AppCreateAndEdit";
    /**
     * Identical in value to VehicleManagerList; a change to one does not carry over to the other.
     */
    public static final String Vehicle = "Vehicle/GetVehicleByCompanyId";
    public static final String OperationMenu = "Menu/GetAppMenuByGroup";
    public static final String MenuNotReadUrl = "Company/GetAppCompanyTotal";
    public static final String AnnouncementDetailUrl = "EnterpriseDynamic/GetEnterpriseDynamicById";
    /**
     * Not an API path but a page name followed by the start of a query string ending in '='. It is
     * used only with the news base, and getCompanyNewsDetail appends the id straight after the
     * '='.
     */
    public static final String DiscoverDetail = "News.html?newsid=";
    public static final String AnnouncementUrl = "EnterpriseDynamic/GetEnterpriseDynamicList";
    public static final String SuggestionUrl = "Complain/GetComplainList";
    public static final String PunchCardUrl = "Clock/AppClockSign";
    public static final String PunchCardCountUrl = "Clock/AppClockCount";
    public static final String PunchCardStatisticsUrl = "Clock/AppGetClock";
    public static final String StatisticsUrl = "Distribution/GetAppDistributionCountByVehicleCode";
    public static final String StatisticsDetailUrl = "Project/GetOrderStatisticalByProjectDetailMongo";
    public static final String StatisticsOrderUrl = "Project/GetOrderStatisticalByProjectOrder";
    public static final String CompanyLocated = "Common/AppEdit";
    public static final String CompanyLocatedDetail = "Company/CompanyDetail";
    /**
     * Same string as GpsVehicleList, so getVehicleLocationListUrl and getGpsVehicleListUrl resolve
     * to the same URL.
     */
    public static final String VehicleLocationList = "Vehicle/GetGpsVehicleList";
    public static final String VehicleTrack = "Dispatch/GetDistributionGpsByCar";
    public static final String CompanyLocatedList = "Company/GetAppCompany";
    public static final String VehicleDispatchControl = "Dispatch/GetAppDispatch";
    public static final String AppVehicleByOrderCode = "Dispatch/GetAppVehicleByOrderCodeST";
    public static final String VehicleDispatchDetail = "Dispatch/GetDispatchDetails";
    /**
     * Duplicate in value of VehicleLocationList; each constant must be edited on its own.
     */
    public static final String GpsVehicleList = "Vehicle/GetGpsVehicleList";
    public static final String AppAlarmSpeed = "Dispatch/GetAppAlarmSpeed";
    public static final String AppAlarmUnburden = "Dispatch/GetAppAlarmUnburden";
    public static final String AppAlarmFuel = "Dispatch/GetAppAlarmFuel";
    public static final String AppAlarmTimeOut = "Dispatch/GetAppAlarmTimeOut";
    public static final String ProductionMission = "Dispatch/GetAppTaskList";
    public static final String LastProductionMission = "Dispatch/GetAppLastTaskList";
    public static final String ProductionMissionDtb = "Dispatch/GetAppDistributionsByOrderCode";
    public static final String OrderSSTUrl = "Order/GetOrderCountBySalesmanAndMonth";
    public static final String DistributionByDriverId = "Dispatch/GetDistributionByDriverId";
    public static final String DistributionByCode = "Dispatch/GetDistributionByCode";
    public static final String DistributionGpsByCode = "Dispatch/GetDistributionGpsByCode";
    public static final String DistributionGpsById = "Dispatch/GetDistributionGpsByProjectId";
    public static final String QueueVehicleList = "Vehicle/GetAppVehicleQueuesList";
    public static final String VehicleQueue = "Vehicle/Enqueue";
    public static final String AddEditEmployee = "Employee/AppSave";
    public static final String DeleteEmployee = "Employee/AppDelete";
    public static final String EmployeeList = "Employee/GetAppEmployees";
    public static final String MyMissionList = "Dispatch/GetDistributionByUserId";
    public static final String FuelLine = "FuelManager/GetVehicleFuelByTime";
    public static final String FuelLine2 = "FuelManager/GetVehicleFuelSpeedByTime";
    public static final String MonthTotal = "Dispatch/GetMonthTotalNew";

    //拼装URL
    public static ServerRequest getLogin() {
        // Shows the pattern every request getter follows. getBaseUrl() is evaluated afresh on each
        // call, the constant path is appended, and a new ServerRequest is created, so two calls
        // never share an object. The URL is the scheme, the host, one slash and NonAuth/Login. The
        // boolean is false here, as it is for most NonAuth/ paths.
        return new ServerRequest(getBaseUrl() + Login,false);
    }

    public static ServerRequest getSendverifycode() {
        // Same construction as getLogin, with false. The forgot-password counterpart is a separate
        // path, built by getForgetVerifyCode.
        return new ServerRequest(getBaseUrl() + SendVerifyCode,false);
    }

    public static ServerRequest getVerifycode() {
        return new ServerRequest(getBaseUrl() + VerifyCode,false);
    }

    public static ServerRequest getCreate() {
        return new ServerRequest(getBaseUrl() + Create,false);
    }

    public static ServerRequest getChangepassword() {
        // First getter to pass true. Every request built on a path outside NonAuth/ and outside
        // the file server passes true too, whether it is on the main or the GPS base.
        return new ServerRequest(getBaseUrl() + ChangePassword,true);
    }

    public static ServerRequest getForgetVerifyCode() {
        // Uses the ForgotPasswordSend path, not SendVerifyCode, though both are NonAuth/ paths
        // built with false.
        return new ServerRequest(getBaseUrl() + ForgotVerifyCode,false);
    }

    public static ServerRequest getForgetPwd() {
        return new ServerRequest(getBaseUrl() + ForgotPwd,false);
    }
    public static ServerRequest getChangeName() {
        return new ServerRequest(getBaseUrl() + ChangeUserName,true);
    }
    public static ServerRequest getChangeAvatar() {
        return new ServerRequest(getBaseUrl() + ChangeAvatar,true);
    }
    public static ServerRequest getHomePageUrl() {
        return new ServerRequest(getBaseUrl() + HomePage,false);
    }
    public static ServerRequest getCompanySearchUrl() {
        return new ServerRequest(getBaseUrl() + CompanySearch,false);
    }
    public static ServerRequest getCompanyDetailUrl() {
        // One of a pair with getUnloginCompanyDetailUrl. This one uses the Company/ path with true
        // and the other the NonAuth/ path with false; which of the two to build is left to the
        // caller.
        return new ServerRequest(getBaseUrl() + CompanyDetail,true);
    }
    public static ServerRequest getUnloginCompanyDetailUrl() {
        // NonAuth/ counterpart of getCompanyDetailUrl, built with false.
        return new ServerRequest(getBaseUrl() + UnloginCompanyDetail,false);
    }
    public static ServerRequest getCompanyInfoUrl() {
        return new ServerRequest(getBaseUrl() + CompanyInfo,true);
    }
    public static ServerRequest getUnloginCompanyInfoUrl() {
        return new ServerRequest(getBaseUrl() + UnloginCompanyInfo,true);
    }
    public static ServerRequest getCompanyFollowUrl() {
        return new ServerRequest(getBaseUrl() + Follow,true);
    }
    public static ServerRequest getCompanyUnfollowUrl() {
        return new ServerRequest(getBaseUrl() + Unfollow,true);
    }
    public static ServerRequest getCompanyProductUrl() {
        return new ServerRequest(getBaseUrl() + CompanyProduct,false);
    }
    public static ServerRequest getMyFollowUrl() {
        return new ServerRequest(getBaseUrl() + MyFollows,true);
    }
    public static ServerRequest getProjectListUrl() {
        return new ServerRequest(getBaseUrl() + ProjectList,true);
    }
    public static ServerRequest getProjectDetailUrl() {
        return new ServerRequest(getBaseUrl() + ProjectDetail,true);
    }
    public static ServerRequest getProjectCreateUrl() {
        return new ServerRequest(getBaseUrl() + ProjectCreate,true);
    }
    public static ServerRequest getProjectEditUrl() {
        return new ServerRequest(getBaseUrl() + ProjectEdit,true);
    }
    public static ServerRequest getProjectDeleteUrl() {
        return new ServerRequest(getBaseUrl() + ProjectDelete,true);
    }
    public static ServerRequest getOrderListUrl() {
        // Joins the order-list path to the main base; like all Order/ getters it passes true.
        return new ServerRequest(getBaseUrl() + OrderList,true);
    }
    public static ServerRequest getProjectAvailablelList() {
        return new ServerRequest(getBaseUrl() + ProjectAvailablelList,true);
    }
    public static ServerRequest getOrderDetailUrl() {
        // Standard order detail. Pump-truck orders have their own path under PumpTruckOrder/,
        // built by getPumperOrderDetailUrl.
        return new ServerRequest(getBaseUrl() + OrderDetail,true);
    }
    public static ServerRequest getPumperOrderDetailUrl() {
        return new ServerRequest(getBaseUrl() + PumperOrderDetail,true);
    }
    public static ServerRequest getOrderCreateUrl() {
        return new ServerRequest(getBaseUrl() + OrderCreate,true);
    }
    public static ServerRequest getOrderEditUrl() {
        return new ServerRequest(getBaseUrl() + OrderEdit,true);
    }
    public static ServerRequest getOrderCancleUrl() {
        return new ServerRequest(getBaseUrl() + OrderCancle,true);
    }
    public static ServerRequest getIndustrynews() {
        return new ServerRequest(getBaseUrl() + IndustryNews,true);
    }
    public static ServerRequest getCompanynews() {
        return new ServerRequest(getBaseUrl() + CompanyNews,true);
    }
    public static ServerRequest getSpecialRequestsUrl() {
        return new ServerRequest(getBaseUrl() + SpecialRequests, false);
    }

    public static ServerRequest getUnloginDictsUrl() {
        return new ServerRequest(getBaseUrl() + UnLoginDicts, false);
    }

    public static ServerRequest getFeedback() {
        return new ServerRequest(getBaseUrl() + Feedback,true);
    }

    public static ServerRequest getOrderAppraiseUrl() {
        return new ServerRequest(getBaseUrl() + OrderAppraise,true);
    }

    public static ServerRequest getOrderSSTUrl() {
        return new ServerRequest(getBaseUrl() + OrderSST,true);
    }
    public static ServerRequest getOrderProjectSSTUrl() {
        return new ServerRequest(getBaseUrl() + OrderProjectSST,true);
    }
    public static ServerRequest getUnloginmessages() {
        // One of a pair with getLoginmessages. This one uses the NonAuth/ path with false, the
        // other the Message/ path with true.
        return new ServerRequest(getBaseUrl() + UnLoginMessages,false);
    }

    public static ServerRequest getLoginmessages() {
        return new ServerRequest(getBaseUrl() + LoginMessages,true);
    }
    public static ServerRequest getUnloginMessageDetail() {
        return new ServerRequest(getBaseUrl() + UnLoginMessagDetail,false);
    }

    public static ServerRequest getLoginMessageDetail() {
        // Message/ counterpart of getUnloginMessageDetail. The Message/ read, delete, read-all and
        // unread-count getters below all use true as well.
        return new ServerRequest(getBaseUrl() + LoginMessagDetail,true);
    }

    public static ServerRequest getMessagesReadUrl() {
        return new ServerRequest(getBaseUrl() + MessagesRead,true);
    }
    public static ServerRequest getMessageDelete() {
        return new ServerRequest(getBaseUrl() + MessageDelete,true);
    }
    public static ServerRequest getMessagesReadAllUrl() {
        return new ServerRequest(getBaseUrl() + MessagesReadAll,true);
    }

    public static ServerRequest getMessagesNotReadUrl() {
        return new ServerRequest(getBaseUrl() + MessagesNotRead,true);
    }

    public static ServerRequest getDisbutionMission() {
        return new ServerRequest(getBaseUrl() + DisbutionMission, true);
    }

    public static ServerRequest getDisbutionList() {
        return new ServerRequest(getBaseUrl() + DistributionList, true);
    }

    public static ServerRequest getUnSignedDistributionList() {
        return new ServerRequest(getBaseUrl() + UnSignedDistributionList, true);
    }

    public static ServerRequest getQueueStatus() {
        return new ServerRequest(getBaseUrl() + QueueStatus, true);
    }

    public static ServerRequest getProductionLines() {
        return new ServerRequest(getBaseUrl() + ProductionLines, true);
    }

    public static ServerRequest getEnqueue() {
        return new ServerRequest(getBaseUrl() + Enqueue, true);
    }

    public static ServerRequest getDistributionDetailUrl() {
        // The distribution getters from here down to getDistributionScanState all join a
        // Distribution/ path to the main base with true; they differ only in path.
        return new ServerRequest(getBaseUrl() + DistributionDetail, true);
    }

    public static ServerRequest getDistributionDetailWithCodeUrl() {
        return new ServerRequest(getBaseUrl() + DistributionDetailWithCode, true);
    }

    public static ServerRequest getConfirmDistributionUrl() {
        return new ServerRequest(getBaseUrl() + ConfirmDistribution, true);
    }

    public static ServerRequest getDistributionArrivalUrl() {
        return new ServerRequest(getBaseUrl() + DistributionArrival, true);
    }

    public static ServerRequest getDistributionStarUnloadUrl() {
        return new ServerRequest(getBaseUrl() + DistributionStarUnload, true);
    }

    public static ServerRequest getDistributionFinishUnloadUrl() {
        return new ServerRequest(getBaseUrl() + DistributionFinishUnload, true);
    }

    public static ServerRequest getDistributionSignUpUrl() {
        return new ServerRequest(getBaseUrl() + DistributionSignUp, true);
    }

    public static ServerRequest getDistributionSST() {
        return new ServerRequest(getBaseUrl() + DistributionSST, true);
    }

    public static ServerRequest getDistributionVerify() {
        return new ServerRequest(getBaseUrl() + DistributionVerify, true);
    }
    public static ServerRequest getDistributionScanState() {
        return new ServerRequest(getBaseUrl() + DistributionScanState, true);
    }

    public static ServerRequest getUploadLocationUrl() {
        // Built on the main API base. getUpGPSLocation, getLastGpsLocation and getGPSLocationList
        // below use the GPS base instead, so the same path would resolve to a different host if
        // moved between them.
        return new ServerRequest(getBaseUrl() + UploadLocation, true);
    }

    public static ServerRequest getUpGPSLocation() {
        // Uses getGPSServer, not getBaseUrl. With aproject.server unset it targets the GPS host;
        // with it set, it goes to the same server as every other getter.
        return new ServerRequest(getGPSServer() + UpGPSLocation, true);
    }
    public static ServerRequest getLastGpsLocation() {
        return new ServerRequest(getGPSServer() + LastGPSLocation, true);
    }
    public static ServerRequest getGPSLocationWithCompanyUrl() {
        // Its path is under Vehicle/ and it is joined to the main API base, unlike its GPSMobile/
        // neighbours on the GPS base.
        return new ServerRequest(getBaseUrl() + GPSLocationWithCompany, true);
    }
    public static ServerRequest getGPSLocationList() {
        // Third and last getter on the GPS base; it follows the same rebuild-per-call rule as the
        // main base.
        return new ServerRequest(getGPSServer() + GPSLocationList, true);
    }
    public static ServerRequest getUpdateVersionUrl() {
        // Uses the file-server base and passes false, as does getDownLoadApkUrl.
        return new ServerRequest(getBaseFileUrl() + UpdateVeision, false);
    }
    public static ServerRequest getDownLoadApkUrl() {
        // Joins the directory-style path to the file base; the result ends in a slash with no file
        // name after it.
        return new ServerRequest(getBaseFileUrl() + DownLoadApk,false);
    }
    public static ServerRequest getMyVehicleUrl() {
        return new ServerRequest(getBaseUrl() + MyVehicle,true);
    }
    public static ServerRequest getVerifyOrderList() {
        return new ServerRequest(getBaseUrl() + VerifyOrderList,true);
    }
    public static ServerRequest getVerifyPumperOrderList() {
        return new ServerRequest(getBaseUrl() + VerifyPumperOrderList,true);
    }
    public static ServerRequest getVerifyOrder() {
        // Approval for standard orders goes through OrderApproval/. Rejection in getRejectOrderUrl
        // uses an Order/ path, and pump orders use PumpOrderApproval/; all three are built on the
        // main base with true.
        return new ServerRequest(getBaseUrl() + VerifyOrder,true);
    }
    public static ServerRequest getRejectOrderUrl() {
        return new ServerRequest(getBaseUrl() + RejectOrder,true);
    }
    public static ServerRequest getVerifyPumperOrderUrl() {
        return new ServerRequest(getBaseUrl() + VerifyPumperOrder,true);
    }
    public static ServerRequest getOrderBusinessUrl() {
        return new ServerRequest(getBaseUrl() + OrderBusiness,true);
    }
    public static ServerRequest getCompanyOrderStatistics() {
        return new ServerRequest(getBaseUrl() + CompanyOrderStatistics,true);
    }
    public static ServerRequest getOrderStatisticsChart() {
        return new ServerRequest(getBaseUrl() + OrderStatisticsChart,true);
    }
    public static ServerRequest getOrderStatisticsNumber() {
        return new ServerRequest(getBaseUrl() + OrderStatisticsNumber,true);
    }
    public static ServerRequest getOrderProductionPlan() {
        return new ServerRequest(getBaseUrl() + OrderProductionPlan, true);
    }
    public static ServerRequest getDriverManagerListUrl() {
        return new ServerRequest(getBaseUrl() + DriverManagerList,true);
    }
    public static ServerRequest getDriverManagerDeleteUrl() {
        return new ServerRequest(getBaseUrl() + DriverManagerDelete,true);
    }
    public static ServerRequest getVehicleManagerListUrl() {
        // Produces the same URL as getVehicle, because the two path constants hold equal strings.
        return new ServerRequest(getBaseUrl() + VehicleManagerList,true);
    }
    public static ServerRequest getVehicleCategoryListUrl() {
        return new ServerRequest(getBaseUrl() + VehicleCategoryList,true);
    }
    public static ServerRequest getVehicleManagerDetailUrl() {
        return new ServerRequest(getBaseUrl() + VehicleManagerDetail,true);
    }
    public static ServerRequest getVehicleManagerEditUrl() {
        return new ServerRequest(getBaseUrl() + VehicleManagerEdit,true);
    }
    public static ServerRequest getVehicleManagerDeleteUrl() {
        return new ServerRequest(getBaseUrl() + VehicleDelete,true);
    }
    public static ServerRequest getCommissionSSTUrl() {
        // The three commission getters combine a Driver/ path and two Distribution/ paths, all on
        // the main base with true.
        return new ServerRequest(getBaseUrl() + CommissionSST,true);
    }
    public static ServerRequest getCommissionSSTCheckUrl() {
        return new ServerRequest(getBaseUrl() + CommissionSSTCheck,true);
    }
    public static ServerRequest getCommissionSSTDetailUrl() {
        return new ServerRequest(getBaseUrl() + CommissionSSTDetail,true);
    }
    public static ServerRequest getCompanyDistributionSSTUrl() {
        return new ServerRequest(getBaseUrl() + CompanyDistributionSST,true);
    }
    public static ServerRequest getCompanyDistributionSSTDetailUrl() {
        return new ServerRequest(getBaseUrl() + CompanyDistributionSSTDetail,true);
    }
    public static ServerRequest getDriverDistributionSSTUrl() {
        return new ServerRequest(getBaseUrl() + DriverDistributionSST,true);
    }
    public static ServerRequest getFuelManagerUrl() {
        return new ServerRequest(getBaseUrl() + FuelManager,true);
    }
    public static ServerRequest getFuelRecordUrl() {
        return new ServerRequest(getBaseUrl() + FuelRecord,true);
    }
    public static ServerRequest getFuelInputUrl() {
        return new ServerRequest(getBaseUrl() + FuelInput,true);
    }
    public static ServerRequest getVehicleFuelSSTUrl() {
        return new ServerRequest(getBaseUrl() + VehicleFuelSST,true);
    }
    public static ServerRequest getDistributionCheckListUrl() {
        return new ServerRequest(getBaseUrl() + DistributionCheckList,true);
    }
    public static ServerRequest getDriverManagerEditUrl() {
        return new ServerRequest(getBaseUrl() + DriverManagerEdit,true);
    }
    public static ServerRequest getVehicle() {
        // Equal in URL to getVehicleManagerListUrl, but it reads its own constant, so the two can
        // drift apart if only one constant is edited.
        return new ServerRequest(getBaseUrl() + Vehicle,true);
    }
    public static ServerRequest getOperationMenu() {
        return new ServerRequest(getBaseUrl() + OperationMenu,true);
    }
    public static ServerRequest getMenuNotReadUrl() {
        return new ServerRequest(getBaseUrl() + MenuNotReadUrl,true);
    }
    public static ServerRequest getAnnouncementDetailUrl() {
        return new ServerRequest(getBaseUrl() + AnnouncementDetailUrl,true);
    }
    public static String getCompanyNewsDetail(String id) {
        // Returns a String, not a ServerRequest, so no boolean flag goes with it. The id is
        // appended as given, with no encoding, straight after the '=' of the query string: for id
        // 42 the result ends in News.html?newsid=42. Callers must pass a value that is already fit
        // for a URL. A null id is turned into the text "null" by string concatenation.
        return getNewsServerBaseUrl() + DiscoverDetail + id;
    }
    public static ServerRequest getAnnouncementUrl() {
        return new ServerRequest(getBaseUrl() + AnnouncementUrl,true);
    }
    public static ServerRequest getSuggestionUrl() {
        return new ServerRequest(getBaseUrl() + SuggestionUrl,true);
    }
    public static ServerRequest getPunchCardUrl() {
        return new ServerRequest(getBaseUrl() + PunchCardUrl,true);
    }
    public static ServerRequest getPunchCardCountUrl() {
        return new ServerRequest(getBaseUrl() + PunchCardCountUrl,true);
    }
    public static ServerRequest getPunchCardStatisticsUrl() {
        return new ServerRequest(getBaseUrl() + PunchCardStatisticsUrl,true);
    }
    public static ServerRequest getStatisticsUrl() {
        return new ServerRequest(getBaseUrl() + StatisticsUrl,true);
    }
    public static ServerRequest getStatisticsDetailUrl() {
        return new ServerRequest(getBaseUrl() + StatisticsDetailUrl,true);
    }
    public static ServerRequest getStatisticsOrderUrl() {
        return new ServerRequest(getBaseUrl() + StatisticsOrderUrl,true);
    }
    public static ServerRequest getCompanyLocatedUrl() {
        return new ServerRequest(getBaseUrl() + CompanyLocated,true);
    }
    public static ServerRequest getCompanyLocatedDetailUrl() {
        return new ServerRequest(getBaseUrl() + CompanyLocatedDetail,true);
    }
    public static ServerRequest getVehicleLocationListUrl() {
        // Same URL as getGpsVehicleListUrl, because VehicleLocationList and GpsVehicleList hold
        // equal strings.
        return new ServerRequest(getBaseUrl() + VehicleLocationList,true);
    }
    public static ServerRequest getVehicleTrackUrl() {
        return new ServerRequest(getBaseUrl() + VehicleTrack,true);
    }
    public static ServerRequest getCompanyLocatedListUrl() {
        return new ServerRequest(getBaseUrl() + CompanyLocatedList,true);
    }
    public static ServerRequest getVehicleDispatchControlUrl() {
        return new ServerRequest(getBaseUrl() + VehicleDispatchControl,true);
    }
    public static ServerRequest getAppVehicleByOrderCodeUrl() {
        return new ServerRequest(getBaseUrl() + AppVehicleByOrderCode,true);
    }
    public static ServerRequest getVehicleDispatchDetailUrl() {
        return new ServerRequest(getBaseUrl() + VehicleDispatchDetail,true);
    }
    public static ServerRequest getGpsVehicleListUrl() {
        // Duplicate in result of getVehicleLocationListUrl; both create independent ServerRequest
        // objects.
        return new ServerRequest(getBaseUrl() + GpsVehicleList,true);
    }
    public static ServerRequest getAppAlarmSpeedUrl() {
        // The four alarm getters differ only in their Dispatch/ path, and each creates its own
        // request with true.
        return new ServerRequest(getBaseUrl() + AppAlarmSpeed,true);
    }
    public static ServerRequest getAppAlarmUnburdenUrl() {
        return new ServerRequest(getBaseUrl() + AppAlarmUnburden,true);
    }
    public static ServerRequest getAppAlarmFuelUrl() {
        return new ServerRequest(getBaseUrl() + AppAlarmFuel,true);
    }
    public static ServerRequest getAppAlarmTimeOutUrl() {
        return new ServerRequest(getBaseUrl() + AppAlarmTimeOut,true);
    }
    public static ServerRequest getProductionMissionUrl() {
        // Shares the Dispatch/ prefix with getLastProductionMission and
        // getProductionMissionDtbUrl; each has its own path and a fresh request.
        return new ServerRequest(getBaseUrl() + ProductionMission,true);
    }
    public static ServerRequest getLastProductionMission() {
        return new ServerRequest(getBaseUrl() + LastProductionMission,true);
    }

    public static ServerRequest getProductionMissionDtbUrl() {
        return new ServerRequest(getBaseUrl() + ProductionMissionDtb,true);
    }
    public static ServerRequest getOrderSST2Url() {
        // Reads OrderSSTUrl, the Order/ salesman-by-month path, not OrderSST, the Project/ path
        // that getOrderSSTUrl reads.
        return new ServerRequest(getBaseUrl() + OrderSSTUrl,true);
    }
    public static ServerRequest getDistributionByDriverId() {
        return new ServerRequest(getBaseUrl() + DistributionByDriverId,true);
    }
    public static ServerRequest getDistributionByCode() {
        return new ServerRequest(getBaseUrl() + DistributionByCode,true);
    }
    public static ServerRequest getDistributionGpsByCode() {
        return new ServerRequest(getBaseUrl() + DistributionGpsByCode,true);
    }
    public static ServerRequest getDistributionGpsByIdUrl() {
        return new ServerRequest(getBaseUrl() + DistributionGpsById,true);
    }
    public static ServerRequest getQueueVehicleListUrl() {
        return new ServerRequest(getBaseUrl() + QueueVehicleList,true);
    }
    public static ServerRequest getVehicleQueueUrl() {
        return new ServerRequest(getBaseUrl() + VehicleQueue,true);
    }
    public static ServerRequest getAddEditEmployeeUrl() {
        return new ServerRequest(getBaseUrl() + AddEditEmployee,true);
    }
    public static ServerRequest getDeleteEmployeeUrl() {
        return new ServerRequest(getBaseUrl() + DeleteEmployee,true);
    }
    public static ServerRequest getEmployeeListUrl() {
        return new ServerRequest(getBaseUrl() + EmployeeList,true);
    }
    public static ServerRequest getMyMissionListUrl() {
        return new ServerRequest(getBaseUrl() + MyMissionList,true);
    }
    public static ServerRequest getFuelLineUrl() {
        // Paired with getFuelLineUrl2. The two use different FuelManager/ paths and are otherwise
        // built the same way.
        return new ServerRequest(getBaseUrl() + FuelLine,true);
    }
    public static ServerRequest getFuelLineUrl2() {
        return new ServerRequest(getBaseUrl() + FuelLine2,true);
    }
    public static ServerRequest getMonthTotal() {
        // Last request getter; it follows the same rule as all the others: fresh base, constant
        // path, new request, true flag.
        return new ServerRequest(getBaseUrl() + MonthTotal,true);
    }

    /*
    公用地址
     */
    public static String getBaseFileUrl() {
        // Base for file downloads. Like the other three base builders, it wraps its host in the
        // scheme prefix and a trailing slash, and the host can be replaced by the system property
        // on each call.
        return Server_head + host(FileServer) + "/";
    }
    public static String getBaseUrl() {
        // Base for most getters. With the property unset it includes the port from Server; with
        // the property set, that port is replaced along with the host.
        return Server_head + host(Server) + "/";
    }
    public static String getGPSServer() {
        // Base for the GPSMobile/ getters; the property routes it to the same host as the API
        // base.
        return Server_head + host(GPSServer) + "/";
    }
    public static String getNewsServerBaseUrl() {
        // Base used only by getCompanyNewsDetail; the page and query string are appended by that
        // method, not here.
        return Server_head + host(NewsServer) + "/";
    }

    // The system property aproject.server ("host:port") points all four hosts at one server, such
    // as the stand-in server of the tests; unset, the given hosts stay.
    private static String host(String given) {
        // Read on every call, with no caching. A change made at runtime affects the next URL
        // built, and a request created earlier keeps the URL it was given.
        String server = System.getProperty("aproject.server");
        // Null and the empty string both fall back to the given host. Any other value, such as
        // h:9000, replaces host and port for all four bases at once, so the file, GPS, news and
        // API requests all resolve to that one host and port.
        return server == null || server.isEmpty() ? given : server;
    }
}
