package tj.proj.org.aprojectenterprise.entitys;

/**
 * Key of one offline delivery step waiting for upload: user, delivery id and step index (1 arrival .. 4 sign).
 */
public class SimpleOfflineDataItem {
    /**
     * Plain key holder with no equals or hashCode, so two items with the same values are different
     * entries in collections.
     */
    private String UserId;
    private String DistriId;
    private int DistriIndex;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getDistriId() {
        return DistriId;
    }

    public void setDistriId(String distriId) {
        DistriId = distriId;
    }

    public int getDistriIndex() {
        return DistriIndex;
    }

    public void setDistriIndex(int distriIndex) {
        DistriIndex = distriIndex;
    }

}
