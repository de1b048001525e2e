/*
 * Message record that extends the push-message base type with company, read state, action type,
 * order id, code, order type and a checked flag, and it can be passed through an Android Parcel.
 * Two constructors build it from incoming push content, reformatting the creation time through
 * TimeUtils.getShortDateTime. The Parcel constructor and writeToParcel must handle the fields in
 * the same order, with the base class fields first.
 */
package tj.proj.org.aprojectenterprise.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import tj.proj.org.aprojectenterprise.utils.TimeUtils;

public class MessageEntity extends BasePushMessageContent implements Parcelable
{
	public static final String MSG_TYPE_SYS = "sys";// 系统公告

	public static final String MSG_TYPE_EMPLOYEE = "employee";// 人事变更

	public static final String MSG_TYPE_PERSONAL = "personal";// 个人信息

	public static final String MSG_TYPE_FOLLOWS = "follows";// 当前跟踪数据

	public static final int MESSAGE_ORDER_TYPE = 2;// 订单信息

	private int CompanyId;

	/**
	 * Starts false, so a message built from push content stays unread until setIsRead is called.
	 */
	private boolean IsRead = false;

	private int ActionType;// 类型(2:订单信息)

	private String OrderId;

	private String Code;

	private int OrderType;

	private boolean IsChecked = false;

	public MessageEntity()
	{

	}

	/**
	 * Reads in exactly the order writeToParcel writes: the base fields through super, then
	 * CompanyId, IsRead, ActionType, OrderId, Code, OrderType and IsChecked. Each boolean travels
	 * as one byte, and any nonzero byte reads back as true.
	 */
	protected MessageEntity(Parcel in)
	{
		super(in);
		CompanyId = in.readInt();
		IsRead = in.readByte() != 0;
		ActionType = in.readInt();
		OrderId = in.readString();
		Code = in.readString();
		OrderType = in.readInt();
		IsChecked = in.readByte() != 0;
	}

	public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>()
	{
		@Override
		public MessageEntity createFromParcel(Parcel in)
		{
			return new MessageEntity(in);
		}

		@Override
		public MessageEntity[] newArray(int size)
		{
			return new MessageEntity[size];
		}
	};

	public MessageEntity(BasePushMessageContent messageContent)
	{
		// A null source leaves every field at its default instead of throwing.
		if (messageContent == null)
		{
			return;
		}
		setId(messageContent.getId());
		setTitle(messageContent.getTitle());
		setCreationTime(TimeUtils.getShortDateTime(messageContent
				.getCreationTime()));
		// Only the id, title, creation time and sender name are copied; the fields added by this
		// class keep their defaults.
		setFromName(messageContent.getFromName());
	}

	public MessageEntity(OrderPushMessageContent orderPushMessageContent)
	{
		if (orderPushMessageContent == null)
		{
			return;
		}
		setId(orderPushMessageContent.getId());
		setTitle(orderPushMessageContent.getTitle());
		setCreationTime(TimeUtils.getShortDateTime(orderPushMessageContent
				.getCreationTime()));
		// Marks the message as an order message. The order id is stored through String.valueOf, so
		// a numeric id such as 15 is kept as "15". Unlike the other constructor, this one does not
		// copy the sender name.
		setActionType(MESSAGE_ORDER_TYPE);
		setOrderId(String.valueOf(orderPushMessageContent.getOrderId()));
	}

	public int getCompanyId()
	{
		return CompanyId;
	}

	public void setCompanyId(int companyId)
	{
		CompanyId = companyId;
	}

	public boolean isIsRead()
	{
		return IsRead;
	}

	public void setIsRead(boolean isRead)
	{
		IsRead = isRead;
	}

	public boolean isChecked()
	{
		return IsChecked;
	}

	public void setIsChecked(boolean isChecked)
	{
		IsChecked = isChecked;
	}

	public int getActionType()
	{
		return ActionType;
	}

	public void setActionType(int actionType)
	{
		ActionType = actionType;
	}

	public String getCode()
	{
		return Code;
	}

	public void setCode(String code)
	{
		Code = code;
	}

	public String getOrderId()
	{
		return OrderId;
	}

	public void setOrderId(String orderId)
	{
		OrderId = orderId;
	}

	public int getOrderType()
	{
		return OrderType;
	}

	public void setOrderType(int orderType)
	{
		OrderType = orderType;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeInt(CompanyId);
		dest.writeByte((byte) (IsRead ? 1 : 0));
		dest.writeInt(ActionType);
		dest.writeString(OrderId);
		dest.writeString(Code);
		dest.writeInt(OrderType);
		dest.writeByte((byte) (IsChecked ? 1 : 0));
	}
}
