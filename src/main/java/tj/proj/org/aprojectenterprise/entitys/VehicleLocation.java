/*
 * Holds a vehicle's live position and running state and can pass between Android components as a
 * Parcelable. writeToParcel lets the base class write its part first, then writes this class's
 * fields in a fixed order; the Parcel constructor reads the base part through super and then the
 * same fields in the same order. Booleans travel as single bytes, 1 for true and 0 for false.
 */
package tj.proj.org.aprojectenterprise.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleLocation extends BaseVehicle implements Parcelable {


    /**
     * The platform uses this static field to rebuild instances; createFromParcel calls the
     * protected constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Creator<VehicleLocation> CREATOR = new Creator<VehicleLocation>() {
        @Override
        public VehicleLocation createFromParcel(Parcel in) {
            return new VehicleLocation(in);
        }

        @Override
        public VehicleLocation[] newArray(int size) {
            return new VehicleLocation[size];
        }
    };

    private String DriverName;

    private double VLongitude;// 车辆实时经纬度
    private double VLatitude;
    private String GpsTime;// 定位修改时间
    private int VDirect;// 转向
    private boolean State;// 搅拌车是否启动
    private boolean Acc;//车状态（启动 ，停止）
    private int Speed;//速度
    private int Turn;//转速

    /**
     * A display flag that is parcelled too, so a rebuilt copy keeps its selection state.
     */
    private boolean selected;// 是否被选中


    /**
     * Reads must mirror writeToParcel exactly: adding, removing or reordering a field on one side
     * alone shifts every later read and yields wrong values.
     */
    protected VehicleLocation(Parcel in) {
        super(in);
        DriverName = in.readString();
        VLongitude = in.readDouble();
        VLatitude = in.readDouble();
        GpsTime = in.readString();
        VDirect = in.readInt();
        // Any nonzero byte counts as true, while writeToParcel writes only 0 or 1.
        State = in.readByte() != 0;
        // Acc, Speed and Turn are read between State and selected, as written by writeToParcel.
        Acc = in.readByte() != 0;
        Speed = in.readInt();
        Turn = in.readInt();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first so that the constructor's super(in) consumes them before this
        // class's reads.
        super.writeToParcel(dest, flags);
        dest.writeString(DriverName);
        dest.writeDouble(VLongitude);
        dest.writeDouble(VLatitude);
        dest.writeString(GpsTime);
        dest.writeInt(VDirect);
        dest.writeByte((byte) (this.State ? 1 : 0));
        dest.writeByte((byte) (this.Acc ? 1 : 0));
        dest.writeInt(Speed);
        dest.writeInt(Turn);
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public double getVLongitude() {
        return VLongitude;
    }

    public void setVLongitude(double VLongitude) {
        this.VLongitude = VLongitude;
    }

    public double getVLatitude() {
        return VLatitude;
    }

    public void setVLatitude(double VLatitude) {
        this.VLatitude = VLatitude;
    }

    public String getGpsTime() {
        return GpsTime;
    }

    public void setGpsTime(String gpsTime) {
        GpsTime = gpsTime;
    }

    public int getVDirect() {
        return VDirect;
    }

    public void setVDirect(int VDirect) {
        this.VDirect = VDirect;
    }

    public boolean isState() {
        return State;
    }

    public void setState(boolean state) {
        State = state;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAcc() {
        return Acc;
    }

    public void setAcc(boolean acc) {
        Acc = acc;
    }

    public int getSpeed() {
        return Speed;
    }

    public void setSpeed(int speed) {
        Speed = speed;
    }

    public int getTurn() {
        return Turn;
    }

    public void setTurn(int turn) {
        Turn = turn;
    }
}
