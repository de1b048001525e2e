/*
 * Describes the signed-in user and the companies they may act for. A login status number starts at
 * UNLOGIN in the constructor and changes only through setStatus, with the four status constants
 * naming its values. The company list and the selected company id together drive getCurCompany,
 * which looks the selection up by id on each call. The single Company field and the CompanyId,
 * CompanyName and CompanyImgUrl fields are held independently of that list.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

public class User {
    private String user_pwd;
    private String AvatarUrl;
    private String phone;
    private String Id;
    private String Name;
    private String Token;
    private BaseCompany Company;
    /**
     * The constants below name the values, but setStatus stores any int without checking it.
     */
    private int status = 0;
    public final static int UNLOGIN = 0;
    public final static int LOGINED = 1;
    public final static int LOGINING = 2;
    public final static int LOCALLOGINED = -1;

    /**
     * -1 means no company chosen yet; getCurCompany then returns null unless some company's id is
     * itself -1.
     */
    private int CurCompanyI = -1;// 记录当前已经选中的企业的Id
    public static final int DRIVER_USER = 1;
    public static final int OTHER_USER = 2;
    private List<BaseCompany> CompanyList;
    private int _id = 1;
    private String CarNumber;// 车辆编号
    private double Latitude;
    private double Longitude;
    private int CompanyId;
    private String CompanyName;
    private String CompanyImgUrl;

    /**
     * Sets status to UNLOGIN again, matching the field initializer, so a new user always starts
     * logged out.
     */
    public User() {
        super();
        status = UNLOGIN;
    }

    public String getUser_pwd() {
        return user_pwd;
    }

    public void setUser_pwd(String user_pwd) {
        this.user_pwd = user_pwd;
    }

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        AvatarUrl = avatarUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BaseCompany getCompany() {
        return Company;
    }

    public void setCompany(BaseCompany company) {
        Company = company;
    }

    /**
     * Scans CompanyList for the first entry whose id equals CurCompanyI; for example, with
     * CurCompanyI 7 and companies 3, 7, 9 it returns the second. Returns null when the list is
     * null or empty or no id matches, and the first match if ids repeat.
     */
    public BaseCompany getCurCompany() {
        if (CompanyList == null || CompanyList.size() == 0) {
            return null;
        }
        for (BaseCompany bc : CompanyList) {
            if (CurCompanyI == bc.getId()) {
                return bc;
            }
        }
        return null;
    }

    public int getCurCompanyI() {
        return CurCompanyI;
    }

    /**
     * @param curCompanyI 当前curCompany的Id
     */
    public void setCurCompanyI(int curCompanyI) {
        CurCompanyI = curCompanyI;
    }

    public List<BaseCompany> getCompanyList() {
        return CompanyList;
    }

    /**
     * Keeps the given list itself, so later changes to it change what getCurCompany finds.
     */
    public void setCompanyList(final List<BaseCompany> companyList) {
        CompanyList = companyList;
    }

    public String getCarNumber() {
        return CarNumber;
    }

    public void setCarNumber(String carNumber) {
        CarNumber = carNumber;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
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

    public String getCompanyImgUrl() {
        return CompanyImgUrl;
    }

    public void setCompanyImgUrl(String companyImgUrl) {
        CompanyImgUrl = companyImgUrl;
    }
}
