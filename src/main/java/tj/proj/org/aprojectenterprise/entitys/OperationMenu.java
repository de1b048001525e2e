/*
 * Plain menu entry holding a name, URL, string code, numeric id, group id and paid flag, filled
 * through setters or the two constructors. The int MENU_ constants list known menu codes, and
 * getIntCode parses the stored string Code so it can be compared with them.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class OperationMenu {

	/**
	 * Codes group by their hundreds digit, not by where they are declared: 105 belongs with 101 to
	 * 103, and 401 and 402 form their own block though they sit among the 5xx codes. All values
	 * here are distinct, so a new code must use an unused number.
	 */
	public static final int MENU_ORDER_VERIFY = 101;
	public static final int MENU_ORDER_FIND = 102;
	public static final int MENU_ORDER_SST = 103;
	
	public static final int MENU_PROJECT_FIND = 201;
	public static final int MENU_VOLUME_FIND = 202;
	public static final int MENU_BUSINESS_FIND = 203;
	
	public static final int MENU_CREATION_PLAN = 105;
	
	public static final int MENU_VEHICLE_SETTING = 301;
	public static final int MENU_DRIVER_SETTING = 302;
	public static final int MENU_VEHICLE_FIND = 303;
	public static final int MENU_FUEL_MANAGER = 305;
	
	public static final int MENU_MY_DISTRIBUTION = 306;
	public static final int MENU_DISTRIBUTION_CHECK = 307;
	public static final int MENU_COMMISSION_SST = 308;
	public static final int MENU_FUEL_SST = 310;
	public static final int MENU_DISTRIBUTION_CONFIRM = 311;
	
	public static final int MENU_ANNOUNCEMENT = 501;
	public static final int MENU_PUNCH_CARD = 502;
	public static final int MENU_SUGGESTION = 503;
	public static final int MENU_EMPLOYEE_MANAGER = 504;
	public static final int MENU_ERROR_RECORD = 401;
	public static final int MENU_NOTIFICATION = 402;
	
	public static final int MENU_SPEED_WARNING = 601;
	public static final int MENU_FUEL_WARNING = 602;
	public static final int MENU_TIME_WARNING = 603;
	public static final int MENU_CONTROL_CENTER = 604;
	public static final int MENU_PRODUCT_MISSION = 605;
	public static final int MENU_STEAL_WARNING = 606;
	public static final int MENU_DTB_PROJECT_SST = 607;
	public static final int MENU_MY_VEHICLE = 608;
	public static final int MENU_DISTRIBUTION_SST = 609;
	public static final int MENU_QUEUE = 611;
	public static final int MENU_ROUTE_NAVIGATION = 612;
	public static final int MENU_PRODUCT_STATICS = 613;
	
	/**
	 * Starts false and the no-argument constructor leaves it false; only the three-argument
	 * constructor and setIsPaid change it.
	 */
	private boolean isPaid = false;
	
	// Menu Name
	private String Name;
	// Menu Url
	private String Url;
	// Menu Code
	private String Code;
	// Menu Id
	private int Id;
	/**
	 * Stays 0 until setGroupId is called; neither constructor sets it.
	 */
	private int GroupId;
	
	public OperationMenu() {
		super();
	}
	
	/**
	 * Url, Id and GroupId are not set here and keep their defaults of null, 0 and 0.
	 */
	public OperationMenu(String name, String code, boolean isPaid) {
		super();
		this.Name = name;
		this.Code = code;
		this.isPaid = isPaid;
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

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public int getGroupId() {
		return GroupId;
	}

	public void setGroupId(int groupId) {
		GroupId = groupId;
	}

	public boolean isPaid() {
		return isPaid;
	}

	public void setIsPaid(boolean isPaid) {
		this.isPaid = isPaid;
	}
	
	/**
	 * Parses Code as a decimal int; for example Code "305" gives 305, equal to MENU_FUEL_MANAGER.
	 * Integer.parseInt throws NumberFormatException when Code is null, empty or not a whole
	 * number, so call this only on entries whose Code is numeric.
	 */
	public int getIntCode() {
		return Integer.parseInt(getCode());
	}

	/**
	 * OperationMenuGroup tests this value with Util.isEmpty both to order entries and to decide
	 * whether a group is all disabled.
	 */
	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}	
}
