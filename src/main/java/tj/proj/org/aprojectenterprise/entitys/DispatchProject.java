/*
 * Plain data holder for the project attached to a delivery task: its identity, delivery place,
 * contact, a distance, coordinates, and a group of Rang and Mapping values. Each field is reached
 * through a getter and setter that store and return the value with no checks or conversions.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 配送任务中项目信息
 */
public class DispatchProject {

    private String ProjectId;

    private String Name;

    private String Code;

    private String ADeliveryPlace;

    private String ContactPerson;

    private String ContactTel;

    /**
     * A numeric distance, while MappedDistance below is a String; nothing in this class converts
     * between them or keeps them in step.
     */
    private double Distance;

    /**
     * 经度
     */
    private double Longitude;

    /**
     * 纬度
     */
    private double Latitude;

    /**
     * The Rang values are plain ints; the setters accept zero or negative numbers as given.
     */
    private int RangWidth;

    private int RangHeight;

    private String MappedDistance;

    private int MappingScale;

    private int Rang;

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getADeliveryPlace() {
        return ADeliveryPlace;
    }

    public void setADeliveryPlace(String ADeliveryPlace) {
        // The parameter shares the field's name, so this. is required; without it the parameter
        // would be assigned to itself and the field would stay null.
        this.ADeliveryPlace = ADeliveryPlace;
    }

    public String getContactPerson() {
        return ContactPerson;
    }

    public void setContactPerson(String contactPerson) {
        ContactPerson = contactPerson;
    }

    public String getContactTel() {
        return ContactTel;
    }

    public void setContactTel(String contactTel) {
        ContactTel = contactTel;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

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

    public int getRangWidth() {
        return RangWidth;
    }

    public void setRangWidth(int rangWidth) {
        RangWidth = rangWidth;
    }

    public int getRangHeight() {
        return RangHeight;
    }

    public void setRangHeight(int rangHeight) {
        RangHeight = rangHeight;
    }

    public String getMappedDistance() {
        return MappedDistance;
    }

    public void setMappedDistance(String mappedDistance) {
        MappedDistance = mappedDistance;
    }

    public int getMappingScale() {
        return MappingScale;
    }

    public void setMappingScale(int mappingScale) {
        MappingScale = mappingScale;
    }

    public int getRang() {
        return Rang;
    }

    public void setRang(int rang) {
        Rang = rang;
    }
}
