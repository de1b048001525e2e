/*
 * Holds one message's fields and supports Parcel transfer through a protected constructor and
 * writeToParcel, which a subclass can call from its own Parcelable code. The two must read and
 * write the same fields in the same order, because Parcel stores values by position, not by name.
 */
package tj.proj.org.aprojectenterprise.entitys;

import android.os.Parcel;

/**
 * 推送消息: the fields every pushed or listed message has; written to a Parcel in field order.
 */
public class BasePushMessageContent {
    private int Id;
    private String Title;
    private String Contents;
    private String CreationTime;
    private String FromName;
    private String MessageType;

    /**
     * Leaves every field at its default: Id 0 and all strings null.
     */
    public BasePushMessageContent() {
    }

    protected BasePushMessageContent(Parcel in) {
        Id = in.readInt();
        Title = in.readString();
        Contents = in.readString();
        CreationTime = in.readString();
        FromName = in.readString();
        MessageType = in.readString();
    }

    /**
     * flags is unused. A new field must be added at the same position here and in the Parcel
     * constructor, or every later field is read shifted.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Title);
        dest.writeString(Contents);
        dest.writeString(CreationTime);
        dest.writeString(FromName);
        dest.writeString(MessageType);
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String contents) {
        Contents = contents;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    public String getFromName() {
        return FromName;
    }

    public void setFromName(String fromName) {
        FromName = fromName;
    }

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }

}
