/*
 * Carries one complaint or suggestion entry: who sent it, how to reach them, the text, when it was
 * created and any attached images. Every accessor stores or returns its field as is, with no
 * validation.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

/**
 * 投诉建议
 */
public class Suggestion {
    private String UserName;
    private String UserPhone;
    private String UserShortTel;
    private String AvatarUrl;
    private String ComplainContent;
    private String CreationTime;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show through
     * getImages; it stays null when never set.
     */
    private List<String> Images;


    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        AvatarUrl = avatarUrl;
    }

    public String getComplainContent() {
        return ComplainContent;
    }

    public void setComplainContent(String complainContent) {
        ComplainContent = complainContent;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    public List<String> getImages() {
        return Images;
    }

    public void setImages(List<String> images) {
        Images = images;
    }

    public String getUserShortTel() {
        return UserShortTel;
    }

    public void setUserShortTel(String userShortTel) {
        UserShortTel = userShortTel;
    }
}
