/*
 * Forwards game statistics calls to the UMStatistics library. Setup has two stages.
 * DoInitApplication stores the Application during app startup, and InitApplication later starts
 * the library with the UM key and the spread id from the config, so it must follow
 * JBYApplication.initsdk. DoInit stores the game activity, which the event calls and the resume
 * and pause hooks pass on, and registers the lifecycle listener.
 */
package cn.zalleLia.classes;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fish.umstatistics.UMStatistics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class JBYUMHelper {
	/**
	 * Static and null until DoInit runs, so event calls made earlier pass a null activity.
	 */
	private static Activity gameActivity;
	private static JBYUMHelper mInstance;
	private Application application;
	public static JBYUMHelper getInstance() {
		if (mInstance == null) {
			mInstance = new JBYUMHelper();
		}
		return mInstance;
	}

	public void DoInitApplication( Application application){
		this.application = application;
	}

	public void InitApplication() {
		UMStatistics.getInstance().DoInitApplication(this.application, JBYSdkContents.UM_APPKEY,  JBYSdkContents.bySpreadID, "");
	}

	public void onEvent(String eventID, String label) {
		UMStatistics.getInstance().onEvent(gameActivity, eventID, label);
	}
	/**
	 * Each value is stored as its JSON text, so {"lv":5,"name":"a"} maps lv to 5 and name to "a"
	 * with its quotes kept. Any parse failure, including input that is not a JSON object, drops
	 * the event without reporting it.
	 */
	public void onEventObject(String eventID, String jsonParams) {
		try {
			JsonParser parser = new JsonParser();
			JsonObject object = (JsonObject) parser.parse(jsonParams);
			Map<String, String> mapData = new HashMap<>();
			for (String key : object.keySet()) {
				String value = object.get(key).toString();
				mapData.put(key, value);
			}
			UMStatistics.getInstance().onEventObject(gameActivity, eventID, mapData);
		} catch (Exception e) {
		}
	}
	public void umSetPlayerLevel(int level) {
		UMStatistics.getInstance().umSetPlayerLevel(level);
	}
	public void umOnProfileSignOff() {
		UMStatistics.getInstance().umOnProfileSignOff();
	}
	public void umOnProfileSignIn(String userId) {
		UMStatistics.getInstance().umOnProfileSignIn(userId);
	}
	public void umOnKillProcess() {
		UMStatistics.getInstance().umOnKillProcess(gameActivity);
	}
	public void DoInit(Activity activity) {
		addActivityListener();
		gameActivity = activity;

	}
    /**
     * Only resume and pause are forwarded, both with the stored game activity.
     */
    private JBYPluginListener umLifecycleListener = new JBYPluginListener() {
        	public void onStart() {}
        	public void onRestart() {}
        	public void onResume() {
        		UMStatistics.getInstance().onResume(gameActivity);
    		}
    		public void onPause() {
    			UMStatistics.getInstance().onPause(gameActivity);
    		}
    		public void onStop() {}
    		public void onDestroy() {}
        	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        		return false;
         	}
        	public void onRequestPermissionsResult(int requestCode, String[] permissions,
         	    int[] grantResults) {
         	}
			@Override
			public void onNewIntent(Intent intent) {
			}
		};
    private void addActivityListener() {
        JBYPluginWrapper.addListener(umLifecycleListener);
    }

}
