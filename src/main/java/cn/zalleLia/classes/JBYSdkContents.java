/*
 * Holds shared constants, plus mutable static fields that JBYApplication.initsdk fills from
 * byconfig.json. The other helpers read those fields after that call.
 */
package cn.zalleLia.classes;

public class JBYSdkContents {

    public static final int USE_BY_LOGIN = 1;
    public static final int USE_BY_PURCHASE = 1;

    /**
     * Endpoints of the WeChat OAuth and user-info web API.
     */
    public static final String WX_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public static final String WX_REFRESH_TOKEN = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
    public static final String WX_GET_UESRINFO = "https://api.weixin.qq.com/sns/userinfo";
    public static final String BY_LOGIN_BTN = "";
    public static final String byLogoUrl = "niuzai.png";
    /**
     * These config strings stay null until initsdk runs. byServerId selects the payment
     * credentials in JBYPayHelper.getPayConfig, and bySpreadID goes to statistics setup.
     */
    public static String byControlVersion;
    public static String bySpreadID;
    public static String byServerId;
    public static boolean SHOW_AGREEMENT_BTN = true;
    public static String byLoginType;
    public static String byLogoType;
	public final static String wx_key = "YOUR_WX_APP_ID";
    public final static String wx_sec = "YOUR_WX_APP_SECRET";

	public static final String A_appid = "YOUR_PAY_APP_ID_1";
	public static final String A_appKey = "YOUR_PAY_APP_KEY_1";
	
	public static final String B_appid = "YOUR_PAY_APP_ID_2";
	public static final String B_appKey = "YOUR_PAY_APP_KEY_2";
	
	public static final String C_appid = "YOUR_PAY_APP_ID_3";
	public static final String C_appKey = "YOUR_PAY_APP_KEY_2";
	
	/*百度统计设置*/
	public static final int BaiDu_AppId = 0;
	/**
	 * BaiDu_Key and the app id above are passed to BaiduAction.init in JBYApplication.initSDK.
	 * UM_APPKEY goes to statistics setup in JBYUMHelper.InitApplication.
	 */
	public static final String BaiDu_Key = "YOUR_BAIDU_KEY";
	public static final String UM_APPKEY = "YOUR_UMENG_APPKEY";
	public static final String UMENG_MESSAGE_SECRET = "";
}
