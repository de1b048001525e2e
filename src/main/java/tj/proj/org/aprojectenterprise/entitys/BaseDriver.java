package tj.proj.org.aprojectenterprise.entitys;

/**
 * 司机: a company's driver. State is whether the driver is enabled; IsChecked is only the
 * selection in a chooser list. Equal by Id (removal from lists relies on it).
 */
public class BaseDriver {
    private int Id;
    private String Name;
    private String Tel;
    private String ShortTel;
    private String AvatarUrl;
    private boolean State;
    /**
     * IsChecked is not part of equality, so a checked and an unchecked copy of one driver are
     * equal.
     */
    private boolean IsChecked;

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

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getShortTel() {
        return ShortTel;
    }

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        AvatarUrl = avatarUrl;
    }

    public boolean isState() {
        return State;
    }

    public void setState(boolean state) {
        State = state;
    }

    public boolean isChecked() {
        return IsChecked;
    }

    public void setIsChecked(boolean isChecked) {
        IsChecked = isChecked;
    }

    @Override
    public boolean equals(Object o) {
        // Only Id is compared. Two entries with the same Id but different names or State count as
        // the same driver.
        return o instanceof BaseDriver && ((BaseDriver) o).Id == Id;
    }

    @Override
    public int hashCode() {
        // Must stay Id so hash sets and maps agree with equals.
        return Id;
    }
}
