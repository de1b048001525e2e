/*
 * Represents a selectable item such as a province, city or county, or an order filter option, with
 * a name, numeric code, type and selection flag. A parent link lets a county point to its city and
 * a city to its province. It implements Parcelable, so a whole chain can be put into an Android
 * Parcel and rebuilt from it.
 */
package tj.proj.org.aprojectenterprise.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 省市区
 * 
 */
public class ProvinceCityZone implements Parcelable {

    private String name;
    private int code;
    /**
     * The parent can be null for a top-level item, as with the two constructors that don't take
     * one.
     */
    private ProvinceCityZone parent;
    /**
     * Region levels and order filter kinds share the type field, with 3, 4, 5, 7 and 8 kept
     * distinct so one list can hold both.
     */
    public static final int TYPE_PROVINCE = 3;// 省
    public static final int TYPE_CITY = 4;// 市
    public static final int TYPE_ZONE = 5;// 县
    public static final int TYPE_ORDER_STATUS = 7;// 订单状态
    public static final int TYPE_ORDER_TIME = 8;// 订单时间状态
    private int type;
    private boolean isSelected;

    /**
     * The fields are read in exactly the order writeToParcel writes them; changing one side
     * without the other misreads every field after the change.
     */
    protected ProvinceCityZone(Parcel in) {
        name = in.readString();
        code = in.readInt();
        // This reads the parent recursively, so a county rebuilds its city and then its province.
        // The class loader is passed so the nested object can be created.
        parent = in.readParcelable(ProvinceCityZone.class.getClassLoader());
        type = in.readInt();
        // The boolean travels as one byte, and any nonzero value reads back as true.
        isSelected = in.readByte() != 0;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ProvinceCityZone() {
    }

    public ProvinceCityZone getParent() {
        return parent;
    }

    public void setParent(ProvinceCityZone parent) {
        this.parent = parent;
    }

    /**
     * Parent stays null and isSelected stays false with this constructor.
     */
    public ProvinceCityZone(String name, int code, int type) {
        super();
        this.name = name;
        this.code = code;
        this.type = type;
    }

    public ProvinceCityZone(String name, int code, ProvinceCityZone parent,
                            int type) {
        super();
        this.name = name;
        this.code = code;
        this.parent = parent;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(code);
        // The parent is written recursively with the same flags, so the whole ancestor chain is
        // copied. Parcel handles a null parent and reads it back as null.
        dest.writeParcelable(parent, flags);
        dest.writeInt(type);
        // The selection flag is written as 1 or 0 because it travels as a byte, matching the read
        // in the Parcel constructor.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel, and it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<ProvinceCityZone> CREATOR = new Creator<ProvinceCityZone>() {
        @Override
        public ProvinceCityZone createFromParcel(Parcel in) {
            return new ProvinceCityZone(in);
        }

        @Override
        public ProvinceCityZone[] newArray(int size) {
            return new ProvinceCityZone[size];
        }
    };
}
