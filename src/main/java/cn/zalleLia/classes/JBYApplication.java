/*
 * Sets up app-wide analytics and reads the game's launch configuration once at startup. Callers
 * get the lazily created singleton and call initsdk. It first runs initSDK, which loads the native
 * library and starts Baidu tracking. It then parses byconfig.json into the static fields of
 * JBYSdkContents and finally hands the Application to JBYUMHelper. Payment and statistics code
 * read those static fields, so this call must come before them.
 */
package cn.zalleLia.classes;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import cn.zalleLia.classes.util.DesUtils;

import com.baidu.mobads.action.BaiduAction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JBYApplication {

	private static JBYApplication instance;

	private JBYApplication() {}

	public static JBYApplication getInstance() {
		if (instance == null) {
			instance = new JBYApplication();
		}
		return instance;
	}

	public void initsdk(Application application) {
		initSDK(application);
		// Each of the five keys must be present in the config, because Gson's get returns null for
		// a missing key and getAsString would then throw.
		String configInfo = DesUtils.getJson("byconfig.json",application);
		JsonParser parser = new JsonParser();
		JsonObject object = (JsonObject) parser.parse(configInfo);
		JBYSdkContents.byControlVersion = object.get("ControlVersion").getAsString();
		JBYSdkContents.bySpreadID = object.get("SpreadID").getAsString();
		JBYSdkContents.byServerId = object.get("ServerID").getAsString();
		JBYSdkContents.byLoginType = object.get("LoginType").getAsString();
		JBYSdkContents.byLogoType = object.get("LogoType").getAsString();
		// This only stores the Application. Statistics start later in JBYUMHelper.InitApplication,
		// which reads the bySpreadID value set above.
		JBYUMHelper.getInstance().DoInitApplication(application);
	}

	public void initSDK(Application application) {
    	System.loadLibrary("msaoaidsec");
    	//百度统计设置
		BaiduAction.init(application,JBYSdkContents.BaiDu_AppId,JBYSdkContents.BaiDu_Key);
		BaiduAction.enableClip(false);
		//显示日志
		BaiduAction.setPrintLog(true);
		//激活间隔为7天
		BaiduAction.setActivateInterval(application,7);
		// Below API 23, permissions are granted at install, so a granted READ_PHONE_STATE result
		// is reported to Baidu directly.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			BaiduAction.onRequestPermissionsResult(1024, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{PackageManager.PERMISSION_GRANTED});
		}
    }

	public void attachBaseContext(Context base) {}

	public void onConfigurationChanged(Configuration config) {}

	public void onLowMemory() {}

	public void onTrimMemory(int level) {}
}
