/*
 * Translates an Android manifest permission into a Chinese description by searching a table of
 * uses-permission lines. Two static arrays act as one lookup table: getChinese scans the english
 * entries for a substring match and returns the chinese entry at the same index. The class keeps
 * no other state, so calls need no setup or order. When no entry matches, a fixed fallback string
 * is returned.
 */
package ValdeRo.ApktoolHelper;

/**
 * Holds only static members, so callers use ChinesePermission.getChinese directly without creating
 * an instance.
 */
public class ChinesePermission {

	// Index-aligned with chinese: english[i] is described by chinese[i]
	static String[] english = { "<uses-permission android:name=\"android.permission.INTERNET\"/>",
			"<uses-permission android:name=\"android.permission.SEND_SMS\"/>",
			"<uses-permission android:name=\"android.permission.CHANGE_WIFI_STATE \"/>",
			"<uses-permission android:name=\"android.permission.RESTART_PACKAGES\"/>",
			"<uses-permission android:name=\" android.permission.ACCESS_CHECKIN_PROPERTIES \"/>",
			"<uses-permission android:name=\"android.permission.ACCESS_COARSE_LOCATION \"/>",
			"<uses-permission android:name=\"android.permission.ACCESS_FINE_LOCATION\"/>",
			"<uses-permission android:name=\"android.permission.ACCESS_LOCATION_EXTRA_COMMANDS\"/>",
			"<uses-permission android:name=\"android.permission.ACCESS_MOCK_LOCATION\"/>",
			"<uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\"/>",
			"<uses-permission android:name=\"android.permission.ACCESS_SURFACE_FLINGER\"/>",
			"<uses-permission android:name=\"android.permission.ACCESS_WIFI_STATE\"/>",
			"<uses-permission android:name=\"android.permission.ACCOUNT_MANAGER\"/>",
			"<uses-permission android:name=\"android.permission.AUTHENTICATE_ACCOUNTS\"/>",
			"<uses-permission android:name=\"android.permission.BATTERY_STATS\"/>",
			"<uses-permission android:name=\"android.permission.BIND_APPWIDGET\"/>",
			"<uses-permission android:name=\"android.permission.BIND_INPUT_METHOD\"/>",
			"<uses-permission android:name=\"android.permission.BIND_WALLPAPER\"/>",
			"<uses-permission android:name=\"android.permission.BLUETOOTH\"/>",
			"<uses-permission android:name=\"android.permission.BLUETOOTH_ADMIN\"/>",
			"<uses-permission android:name=\"android.permission.BRICK\"/>",
			"<uses-permission android:name=\"android.permission.BROADCAST_PACKAGE_REMOVED\"/>",
			"<uses-permission android:name=\"android.permission.BROADCAST_SMS\"/>",
			"<uses-permission android:name=\"android.permission.BROADCAST_STICKY\"/>",
			"<uses-permission android:name=\"android.permission.BROADCAST_WAP_PUSH\"/>",
			"<uses-permission android:name=\"android.permission.CALL_PHONE\"/>",
			"<uses-permission android:name=\"android.permission.CALL_PRIVILEGED\"/>",
			"<uses-permission android:name=\"android.permission.CAMERA\"/>",
			"<uses-permission android:name=\"android.permission.CHANGE_COMPONENT_ENABLED_STATE\"/>",
			"<uses-permission android:name=\"android.permission.CHANGE_NETWORK_STATE\"/>",
			"<uses-permission android:name=\"android.permission.CHANGE_WIFI_MULTICAST_STATE\"/>",
			"<uses-permission android:name=\"android.permission.CHANGE_WIFI_STATE\"/>",
			"<uses-permission android:name=\"android.permission.CLEAR_APP_CACHE\"/>",
			"<uses-permission android:name=\"android.permission.CLEAR_APP_USER_DATA\"/>",
			"<uses-permission android:name=\"android.permission.DELETE_PACKAGES\"/>",
			"<uses-permission android:name=\"android.permission.DEVICE_POWER\"/>",
			"<uses-permission android:name=\"android.permission.EXPAND_STATUS_BAR\"/>",
			"<uses-permission android:name=\"android.permission.FACTORY_TEST\"/>",
			"<uses-permission android:name=\"android.permission.FLASHLIGHT\"/>",
			"<uses-permission android:name=\"android.permission.GET_ACCOUNTS\"/>",
			"<uses-permission android:name=\"android.permission.GET_PACKAGE_SIZE\"/>",
			"<uses-permission android:name=\"android.permission.GET_TASKS\"/>",
			"<uses-permission android:name=\"android.permission.INSTALL_PACKAGES\"/>",
			"<uses-permission android:name=\"android.permission.MASTER_CLEAR\"/>",
			"<uses-permission android:name=\"android.permission.MODIFY_AUDIO_SETTINGS\"/>",
			"<uses-permission android:name=\"android.permission.MODIFY_PHONE_STATE\"/>",
			"<uses-permission android:name=\"android.permission.READ_CALENDAR\"/>",
			"<uses-permission android:name=\"android.permission.READ_PHONE_STATE\"/>",
			"<uses-permission android:name=\"android.permission.READ_SMS\"/>",
			"<uses-permission android:name=\"android.permission.READ_SYNC_SETTINGS\"/>",
			"<uses-permission android:name=\"android.permission.REBOOT\"/>",
			"<uses-permission android:name=\"android.permission.RECEIVE_BOOT_COMPLETED\"/>",
			"<uses-permission android:name=\"android.permission.RECEIVE_MMS\"/>",
			"<uses-permission android:name=\" android.permission.RECEIVE_SMS\"/>",
			"<uses-permission android:name=\"android.permission.RECORD_AUDIO\"/>",
			"<uses-permission android:name=\"android.permission.SET_TIME\"/>",
			"<uses-permission android:name=\"android.permission.SET_WALLPAPER\"/>",
			"<uses-permission android:name=\"android.permission.SET_WALLPAPER_HINTS\"/>",
			"<uses-permission android:name=\"android.permission.SIGNAL_PERSISTENT_PROCESSES\"/>",
			"<uses-permission android:name=\"android.permission.STATUS_BAR\"/>",
			"<uses-permission android:name=\"android.permission.WRITE_EXTERNAL_STORAGE\"/>" };

	/**
	 * Read only through the index found in english, so this array needs an element at every index
	 * english has, or a match at a missing index throws ArrayIndexOutOfBoundsException; adding or
	 * removing a permission means editing both arrays at the same position.
	 */
	static String[] chinese = { "允许网络链接", "允许发送短信", "wifi 改变状态", "结束后台任务", "访问登记属性", "读取或写入登记check-in数据库属性表的权限 获取错略位置",
			"通过WiFi或移动基站的方式获取用户错略的经纬度信息，定位精度大概误差在30~1500米 获取精确位置", "通过GPS芯片接收卫星的定位信息，定位精度达10米以内 访问定位额外命令",
			"允许程序访问额外的定位提供者指令", "获取网络状态", "访问Surface Flinger截图", "获取wifi状态", "获取账户验证信息", "允许一个程序通过账户验证方式访问账户管理",
			"获取电量统计信息 绑定小插件", "允许一个程序告诉一个appwidget服务需要访问小插件的数据库", "绑定输入法", "绑定壁纸", "允许使用蓝牙", "允许程序可以发现和配对蓝牙设备",
			"禁用手机 变成砖头", "应用删除时接收广播", "收到短信广播，连续广播", "允许程序收到广播后快速收到下一个广播", "WAP PUSH服务收到后触发一条广播", "允许通话，打电话",
			"允许程序拨打电话，替换系统的拨号器界面 拍照权限", "允许访问摄像头拍照", "改变组件状态", "允许当前应用改变配置，如定位 改变网络状态", "改变网络状态如是否能联网 改变WiFi多播状态",
			"改变wifi状态", "允许清除应用缓存，应用数据", "清除应用的用户数据", "允许删除应用", "电源管理", "允许程序扩展或收缩状态栏 工厂测试模式", "允许工厂测试模式使用闪光灯",
			"允许使用闪光灯", "获取GMail账户列表", "获取应用文件大小", "允许程序获取当前或最近运行应用", "安装应用程序", "允许程序执行软格式化，删除系统配置信息 修改声音设置",
			"允许修改声音信息", "修改电话状态，如飞行模式，但不包含替换系统拨号器界面 格式化文件系统", "读取日历", "访问电话状态", "读取短信内容", "读取同步设置", "允许重启设备",
			"允许开机自启动", "允许接收彩信", "允许接收短信", "允许录制声音", "允许设置系统时间", "允许设置桌面壁纸", "设置壁纸建议", "允许发送永久进程信号", "允许程序打开，关闭，禁用状态栏",
			"允许sd卡写入" };

	/**
	 * The argument can be a bare permission name or a whole manifest line, since it is searched
	 * for inside each stored entry; passing null makes indexOf throw NullPointerException.
	 */
	public static String getChinese(String permission) {
		// Scans in array order and returns at the first hit, so when several entries contain the
		// query, the earliest one decides the result.
		for (int i = 0; i < english.length; i++) {
			// Uses a case-sensitive substring test, not equality. For example, "BLUETOOTH" is
			// found inside the BLUETOOTH entry, which comes before BLUETOOTH_ADMIN, so that
			// earlier entry's description is returned. "BLUETOOTH_ADMIN" is not contained in the
			// BLUETOOTH entry, so the scan moves on and returns the next description. A query that
			// is too short, like "WIFI_STATE", stops at the first entry holding that text, which
			// may not be the permission meant.
			if (english[i].indexOf(permission) != -1) {
				return chinese[i];

			}

		}
		// Reached only after every entry has failed the substring test. Callers get this fixed
		// string rather than null, so they must compare against it to detect a miss.
		return "获取失败!";
	}

}
