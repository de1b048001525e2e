/*
 * Carries one employee's identity, contact numbers, permission strings, avatar and salesman flag.
 * It implements Android Parcelable so an instance can travel through a Parcel. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor reads them back in that same
 * order. CREATOR uses that constructor to rebuild single objects and to allocate arrays.
 */
package tj.proj.org.aprojectenterprise.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：公司职员信息
 */
public class CompanyEmployee implements Parcelable {
    private int Id;//编号
    private String Name;//名称
    private String Account;//账号
    private String Tel;//登录手机号
    private String ShortTel;//对外手机号
    /**
     * Authoritys and AuthorityIds are each kept as a single string. This class never splits or
     * parses them.
     */
    private String Authoritys;//权限描述
    private String AuthorityIds;//权限ID

    private String AvatarUrl;
    private boolean IsSalesman;

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        AvatarUrl = avatarUrl;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getShortTel() {
        return ShortTel;
    }

    public void setShortTel(String shortTel) {
        ShortTel = shortTel;
    }

    public String getAuthoritys() {
        return Authoritys;
    }

    public void setAuthoritys(String authoritys) {
        Authoritys = authoritys;
    }

    public String getAuthorityIds() {
        return AuthorityIds;
    }

    public void setAuthorityIds(String authorityIds) {
        AuthorityIds = authorityIds;
    }


    public boolean isSalesman() {
        return IsSalesman;
    }

    public void setIsSalesman(boolean isSalesman) {
        IsSalesman = isSalesman;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side only shifts every later read and yields wrong values.
     */
    protected CompanyEmployee(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        Account = in.readString();
        Tel = in.readString();
        ShortTel = in.readString();
        Authoritys = in.readString();
        AuthorityIds = in.readString();
        AvatarUrl = in.readString();
        // The boolean travels as a byte. Any nonzero byte reads as true, which matches the 1 or 0
        // that writeToParcel writes.
        IsSalesman = in.readByte() != 0;
    }

    /**
     * Parcelable requires this static CREATOR. newArray only allocates an array of the requested
     * size whose slots are all null.
     */
    public static final Creator<CompanyEmployee> CREATOR = new Creator<CompanyEmployee>() {
        @Override
        public CompanyEmployee createFromParcel(Parcel in) {
            return new CompanyEmployee(in);
        }

        @Override
        public CompanyEmployee[] newArray(int size) {
            return new CompanyEmployee[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeString(Account);
        dest.writeString(Tel);
        dest.writeString(ShortTel);
        dest.writeString(Authoritys);
        dest.writeString(AuthorityIds);
        dest.writeString(AvatarUrl);
        dest.writeByte((byte) (IsSalesman ? 1 : 0));
    }
}
