/*
 * Holds the app's URL scheme, the distribution channel ID, and the app IDs and keys handed to the
 * third-party login and share SDKs.
 */
package app;

public class ConfigClass {
	public static String AppScheme = "baobaogametongxiang";
	
	/**
	 * DeviceUuidFactory uses this as a preference-key suffix and as a file name.
	 */
	public static final String ChannelID = "100023";

	public static final String ShengheGameID = "0";
	
	public static String appId = "YOUR_WECHAT_APP_ID";        //wx id
	public static String appKey = "YOUR_WECHAT_APP_KEY"; 
	public static String gzhID = "YOUR_WECHAT_OFFICIAL_ACCOUNT_ID"; //关注id
	
	public static String MWAppId = "YOUR_MW_APP_ID";
	
	public static String QQAppId = "YOUR_QQ_APP_ID";

	public static String DDAppId = "YOUR_DINGTALK_APP_ID";

	public static String XLAppId = "YOUR_XL_APP_ID";
}
