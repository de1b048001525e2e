package tj.proj.org.aprojectenterprise.uis.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * descriptions：快捷菜单
 *
 */
public class ActionItem {
    /** Action icon */
	private Drawable icon;
    /**
     * Only stored and returned. Nothing in this class draws it.
     */
    private Bitmap thumb;
    /** Action title */
    private String title;
    /** Action id */
    private int actionId = -1;
    /** Sticky status of this action */
    private boolean sticky;
    
    private boolean selected;
    
    private int resId;
    
    private View.OnClickListener onClickListener;
    
    /**是否可用*/
    private boolean enable;
    
    /**是否显示提示*/
    private boolean notice;
    
    private View noticeView;
    
    /**
     * Needed before setNotice takes effect, since setNotice only updates a view that is already
     * attached.
     */
    public View getNoticeView() {
		return noticeView;
	}

	public void setNoticeView(View noticeView) {
		this.noticeView = noticeView;
	}

	/**
     * Constructor
     */
	public ActionItem(int actionId, String title, int resId) {
		// This constructor and the (actionId, resId) one default enable to true. The selected and
		// listener constructors leave it false.
		this.title = title;
		this.resId = resId;
		this.actionId = actionId;
        this.enable = true;
    }

	public ActionItem(int actionId, String title, Drawable icon, boolean enable) {
        this.title = title;
        this.icon = icon;
        this.actionId = actionId;
        this.enable = enable;
    }
	
	/**
	 * enable stays false here, so items built this way start out disabled.
	 */
	public ActionItem(int actionId, String title, boolean selected) {
		this.title = title;
		this.actionId = actionId;
		this.selected = selected;
	}

	/**
	 * actionId stays at -1 and enable stays false with this constructor.
	 */
	public ActionItem(Drawable icon, String title, View.OnClickListener listener) {
		this.icon = icon;
		this.title = title;
		this.onClickListener = listener;
	}

	public ActionItem(int actionId, int resId) {
		// The title becomes an empty string, not null.
		this(actionId, "", resId);
		this.enable = true;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

    public int getResId() {
		return resId;
	}
    
    /**
     * Delegates with enable true.
     */
    public ActionItem(int actionId, String title, Drawable icon) {
    	this(actionId, title, icon, true);
    }
    
    public static Drawable buildDrawable(Context context, int resId) {
    	// Throws Resources.NotFoundException when resId does not exist.
    	return context.getResources().getDrawable(resId);
    }

    public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	/**
     * Constructor
     */
    public ActionItem() {
    	// Gives id -1, a null title, a null icon, and an enabled item.
    	this(-1, null, null);
    }

    /**
     * Constructor
     * @param title Action title
     */
    public ActionItem(int actionId, String title) {
    	this(actionId, title, null);
    }
    /**
     * Constructor
     * @param icon {@link Drawable} action icon
     */
    public ActionItem(Drawable icon) {
    	this(-1, null, icon);
    }
    
    public ActionItem(int actionId, Drawable icon) {
    	this(actionId, null , icon);
    }

    /**
     * Set action title
     * @param title action title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Get action title
     * @return action title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Set action icon
     * @param icon {@link Drawable} action icon
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Get action icon
     * @return  {@link Drawable} action icon
     */
    public Drawable getIcon() {
        return this.icon;
    }

    /**
     * Set action id
     * @param actionId Action id for this action
     */
    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    /**
     * Return action id of this action
     * @return Action id of this action
     */
    public int getActionId() {
        return actionId;
    }

    /**
     * Set sticky status of this action
     * @param sticky true for sticky
     */
    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    /**
     * Get sticky status of this action
     * @return true if sticky
     */
    public boolean isSticky() {
        return sticky;
    }
    
    public void setSelected(boolean selected){
    	this.selected = selected;
    }
    
    public boolean isSelected(){
    	return selected;
    }

	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}

	public Bitmap getThumb() {
		return thumb;
	}
	
	public boolean isEnable() {
		return enable;
	}
	
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isNotice() {
		return notice;
	}

	/**
	 * Setting noticeView after this call does not update its visibility until setNotice runs
	 * again.
	 */
	public void setNotice(boolean notice) {
		this.notice = notice;
		if(noticeView!=null){
			if(isNotice()){
				noticeView.setVisibility(View.VISIBLE);
			}else{
				noticeView.setVisibility(View.GONE);
			}
		}
	}
}
