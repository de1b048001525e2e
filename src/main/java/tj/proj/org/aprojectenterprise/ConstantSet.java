/*
 * Holds shared constants for the app: string keys for intent actions and stored settings, integer
 * message codes, and file-system paths. The path constants are built once, when the class is
 * initialized, by joining the external storage directory with fixed sub-folders, so for a storage
 * root of /sdcard the picture folder becomes /sdcard/TujiRoot/EnterpriseEdition/image. Reassigning
 * the package-visible SD_DIR field later does not change these paths, because their values are
 * already fixed. Every string value in the class differs from every other, so no two keys collide.
 */
package tj.proj.org.aprojectenterprise;

import android.os.Environment;

import java.io.File;

/**
 * 配置
 *
 */
public class ConstantSet {
	/**
	 * Same text as this class's package declaration; CrashExceptionHandler and Manifest write the
	 * same text inline rather than reading this field.
	 */
	public static final String PACKAGE_NAME = "tj.proj.org.aprojectenterprise";
	// 服务热线
	public static final String SERVICE_HOT_LINE = "4000000000";
	/**
	 * Setting and intent keys below are plain lowercase strings, apart from MOBILE_SCREEN_PIXELS,
	 * which is uppercase.
	 */
	public static final String MSG_NOT_READ_NUM = "msg_not_read_num";
	// 推送
	public static final String INTENT_START_PUSH = "intent_start_push";
	// 登陆
	public static final String INTENT_LOGIN = "intent_login";
	// 取消登陆
	public static final String INTENT_CANCEL_LOGIN = "intent_cancel_login";
	// 手机屏幕宽度
	public static final String PHONE_SCREEN_WIDTH = "phone_screen_width";
	// 手机屏幕高度
	public static final String PHONE_SCREEN_HEIGHT = "phone_screen_height";
	// 图标刷新按钮宽度
	public static final String REFRESH_BUTTON_WIDTH = "refresh_button_width";
	// 图标刷新按钮高度
	public static final String REFRESH_BUTTON_HEIGHT = "refresh_button_height";
	// 行车管控按钮x坐标
	public static final String VEHICLE_CONTROL_BTN_X = "vehicle_control_btn_x";
	// 行车管控按钮y坐标
	public static final String VEHICLE_CONTROL_BTN_Y = "vehicle_control_btn_y";
	/**
	 * Handler message codes are written in hex and are all distinct from each other: 0x10 through
	 * 0x19, then 0x20, 0x21 and 0x100.
	 */
	public static final int MSG_KEY_LOGIN_SUC = 0x10;
	public static final int MSG_KEY_LOGIN_FAILED = 0x11;
	public static final int MSG_KEY_LOGOUT = 0x12;
	public static final int MSG_KEY_RECIEVE_MESSAGE = 0x13;
	public static final int MSG_KEY_RECIEVE_MENU_MESSAGE=0x14;
	public static final int MSG_KEY_READ_MESSAGE = 0x15;
	public static final int MSG_KEY_LOCATION = 0x16;
	public static final int MSG_KEY_READ_MUTIL_MESSAGE = 0x17;
	//显示导航上操作的提示
	public static final int MSG_KEY_SHOW_OPERATION_TIP=0x18;
	// 首页显示ADs的key
	public static final String INDEX_FRAGMENT_ADS_KEY = "";
	/**
	 * Key name for message data; its value is unique among the keys here, like every other.
	 */
	public static final String MESSAGEFRAGMENT_MSG_KEY = "messagefragment_msg_key";
	/**
	 * 0x100 is 256 in decimal, far above the 0x10–0x21 block that holds the other message codes.
	 */
	public static final int MSG_KEY_CANCEL_LOGIN = 0x100;
	public static final String INTENT_START_DOWNLOAD = "intent_start_download";
	public static final String INTENT_ACTION = "intent_action";
	public static final String INTENT_QUIT_APP = "intent_quit_app";
	public static final String INTENT_ACTION_START_ONCE_LOCATION = "intent_action_start_once_location";
	public static final String INTENT_ACTION_AUTO_LOGIN = "intent_action_autologin";
	/**
	 * Start and stop actions come in separate pairs (vehicle queue, offline upload, location,
	 * push), each with its own string, so a receiver can tell the two apart.
	 */
	public static final String INTENT_ACTION_START_VEHICLE_QUEUE = "intent_action_start_vehicle_queue";
	public static final String INTENT_ACTION_STOP_VEHICLE_QUEUE = "intent_action_stop_vehicle_queue";
	public static final String IS_SHOW_GUIDE_VIEW = "is_show_guide_view2.5.0";
	public static final String LOCATION_SELECTED_CITY = "city_baidu_code";
	// 单位数据
	public static final String COMPANY_DATA = "company_data";
	// 单位类型数据
	public static final String COMPANYTYPE_DATA = "company_type_data";
	// 字典
	public static final String DICTIONARY_TAN = "dictionary_tan";
	// 字典
	public static final String DICTIONARY_NEEDS = "dictionary_needs";
	// 字典
	public static final String DICTIONARY_UNLOAD = "dictionary_unload";
	// 用户信息
	public static final String USER_DATA = "user_data";
	/**
	 * CrashExceptionHandler reads this key through PreferencesUtil with a default of "", so a
	 * crash report carries an empty pixels value if nothing was ever stored under it.
	 */
	public static final String MOBILE_SCREEN_PIXELS = "MOBILE_SCREEN_PIXELS";
	public static final String INTENT_START_UPLOAD_OFFDATA = "intent_start_upload_offdata";
	public static final String INTENT_STOP_UPLOAD_OFFDATA = "intent_stop_upload_offdata";
	// 用户手机号
	public static final String USER_PHONE = "user_phone";
	// 用户密码
	public static final String USER_PWD = "user_pwd";
	//消息广播名
	public static final String INTENT_ACTION_START_LOCATION = "intent_action_start_location";
    public static final String INTENT_ACTION_STOP_LOCATION = "intent_action_stop_location";
    public static final String INTENT_STOP_PUSH = "intent_stop_push";
    //是否强制退出
    public static final String IS_FORCE_LOGOUT = "is_force_logout";
    /**
     * 0x19 (25) takes the next value after MSG_KEY_SHOW_OPERATION_TIP's 0x18.
     */
    public static final int MSG_KEY_SLIDING_CONTROL = 0x19;
    //app token
    public static final String TUJI_APP_TOKEN = "tuji_app_token";
    //app 用户id
    public static final String TUJI_APP_USER_ID = "tuji_app_user_id";
    //是否打开过导航地图上的操作菜单
    public static final String OPERATION_MENUS = "operation_menus";
    //队列自动报道
    public static final String AUTO_QUEUE = "auto_queue";
    //是否打开过队列自动报道权限
    public static final String AUTO_QUEUE_PERMISSION = "auto_queue_permission";
    //行车队列提醒
    public static final String INTENT_VEHICLE_QUEUE_ALERT = "intent_vehicle_queue_alert";
    /**
     * 0x20 is 32 in decimal, not 20, so the codes skip from 0x19 (25) to 32, leaving 26 to 31
     * unused.
     */
    public static final int MSG_KEY_UPDATE_COMPANY_INFO = 0x20;
    public static final int MSG_KEY_UPDATE_OPERATION = 0x21;
    //地图上引导图标
    public static final String MAP_GUIDE_TIPS = "map_guide_tips";
    //车队排队人数
    public static final String QUEUE_USER_COUNT = "queue_user_count";
    //是否未完成配载信息
    public static final String INTENT_UNFINISHED_DISTRIBUTION = "intent_unfinished_distribution";
    //配载
    public static final String OFFLINE_DISTRIBUTION_KEY = "offline_distribution_key";
    /**
     * A separate key from INTENT_START_DOWNLOAD, so the two download intents stay distinguishable.
     */
    public static final String INTENT_START_DOWNLOAD_ACTIVITY = "intent_start_download_activity";
    public static final String INTENT_CANCEL_DOWNLOAD = "intent_cancel_download";
	// 二维码
	public static final String QRCODE_SUFFIX = "TooGpsJson";
	// 数据库名称
	public static final String DB_NAME = "TujiDatabase.db";
	// 图片文件扩展名
	public static final String IMAGE_FILE_NAME = ".jpg";
	// 获取外部存储文件夹目录
	static File SD_DIR = Environment.getExternalStorageDirectory();
	// 程序主目录
	public static final String DIR_ROOT = SD_DIR + "/TujiRoot";
	// EP主目录
	public static final String DIR_APP = DIR_ROOT + "/EnterpriseEdition";
	// 存储图片
	public static final String DIR_PICTURE = DIR_APP + "/image";
	// 存储配载图片
	public static final String DIR_DISTRIBUTION_PICS = DIR_APP + "/distribution";
	// 存储下载文件
	public static final String DIR_DOWNLOAD = DIR_APP + "/download";
	// 存储缓存文件
	public static final String DIR_CACHE = DIR_APP + "/cache";
	// 缓存二维码路径
	public static final String QRCODE_LOCAL_IMAGE_PATH = DIR_PICTURE + "/qrcode_image";
	// Logo图片路径
	public static final String LOGO_LOCAL_IMAGE_PATH = DIR_PICTURE + "/logo_image";

}
