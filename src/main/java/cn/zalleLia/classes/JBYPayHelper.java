/*
 * Bridges game payment requests to the bundled payment SDK and sends the results back to the
 * Cocos2d-x JavaScript side. doInit stores the activity and registers a lifecycle listener.
 * thirdSdkPay parses a JSON order on the UI thread, initializes the SDK director with credentials
 * chosen by the server id, and starts the payment. The SDK reports back through getPayResult,
 * which logs a Baidu purchase event on success and calls the script function PaymentCallback on
 * the GL thread.
 */
package cn.zalleLia.classes;

import android.app.Activity;
import android.content.Intent;

import cn.by.bypaylib.bymgr.BYPayInfo;
import cn.by.bypaylib.bymgr.SdkDirector;
import cn.by.bypaylib.bymgr.SdkImplBuilder;
import cn.by.bypaylib.listener.BYInitListener;
import cn.by.bypaylib.view.BYContents;

import com.baidu.mobads.action.BaiduAction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class JBYPayHelper {
	private static JBYPayHelper instance;
    private Activity _activity;

	private JBYPayHelper() {}

	public static JBYPayHelper getInstance() {
		if (instance == null) {
			instance = new JBYPayHelper();
		}
		return instance;
	}
	/**
	 * Price in yuan of the latest order, kept so getPayResult can report the purchase amount. A
	 * newer order overwrites it.
	 */
	private int payNum = 0;
    public void doInit(Activity activity) {
    	_activity = activity;
        addActivityListener();
    }

	private SdkDirector sdkDirector;

    /**
     * This runs before every payment, so the director is initialized again for each order, and the
     * init callbacks ignore their result. getPayConfig switches on JBYSdkContents.byServerId,
     * which must be non-null because a switch on a null String throws.
     */
    public void DoInitThirdPay(Activity activity) {
		sdkDirector = SdkDirector.getInstance(new SdkImplBuilder());
		sdkDirector.DoInit(activity, getPayConfig().get("appid").getAsString(), getPayConfig().get("appKey").getAsString(), true, new BYInitListener() {
			@Override
			public void onInitSuccess(int i, String s) {

			}

			@Override
			public void onInitFail(int i, String s) {

			}
		});
	}
    
    /**
     * doInit must have run first, since the runnable uses the stored activity. payParam must be a
     * JSON object with userId, price, goodName, orderId and otherOrderParams all present. price
     * must be a plain integer string such as "6", or parseInt throws.
     */
    public void thirdSdkPay(final String payParam) {
		_activity.runOnUiThread(new Runnable() {
	          @Override
	          public void run() {
				  JsonParser parser = new JsonParser();
				  JsonObject object = (JsonObject) parser.parse(payParam);
					String userId = object.get("userId").getAsString();
					String price = object.get("price").getAsString();
					String goodName = object.get("goodName").getAsString();
					String orderId = object.get("orderId").getAsString();
					String otherOrderParams = object.get("otherOrderParams").getAsString();
					DoInitThirdPay(_activity);
					final BYPayInfo byPayInfo = new BYPayInfo();
//					cp订单号
					byPayInfo.setByextra(orderId);
					byPayInfo.setBygoodcpOrder(orderId);
//					商品描述
					byPayInfo.setBygooddes(goodName);
//					订单价格
					payNum = Integer.parseInt(price);
					byPayInfo.setBygoodprices(price);
//					用户id
					byPayInfo.setByuserID(userId);

				  // This is a plain substring test. If officialUrl appears only inside another
				  // value, the map has no such key and SDK_URL becomes null.
				  if(otherOrderParams.contains("officialUrl")){
					  Map<String, String> params = parseUrlParameters(otherOrderParams);
					  String paramValue = params.get("officialUrl");
					  System.out.println("officialUrl的值是: " + paramValue);
					  BYContents.SDK_URL = paramValue;
				  }

					sdkDirector.BYPay(_activity, byPayInfo, (i,s)->getPayResult(i, s));
	          }
	      });
	}
    
    /**
     * Status 1 counts as a paid order: for price "6", payNum is 6 and purchase_money is 600.
     * Status 65535 is passed to the script as -1, and every other status is passed unchanged.
     */
    public void getPayResult(int status, String msg) {
        try {
        	System.out.println("getPayResult msg-->>"+msg+"   status-->>"+status);

			if (status==1) {
				JSONObject extras = new JSONObject();
				extras.put("purchase_money",payNum * 100);//单位分 	payNum 元
				BaiduAction.logAction("PURCHASE",extras);
			}

        	final JSONObject object = new JSONObject();
        	object.put("status", status==65535?-1:status);
        	object.put("msg", msg);

            // The script is evaluated on the Cocos2d-x GL thread rather than on the thread that
            // delivered the SDK callback.
            Cocos2dxHelper.runOnGLThread(()-> {
                // escape for the single-quoted JS string literal
                String payload = object.toString().replace("\\", "\\\\").replace("'", "\\'");
                Cocos2dxJavascriptJavaBridge.evalString("PaymentCallback('"+payload+"');");
            });
        } catch (Exception e) {}
    }


	/**
	 * Splits a query-style string on & and then on =, URL-decoding each side. Pieces without
	 * exactly one = are dropped, so "a=1&officialUrl=x&b" gives {a=1, officialUrl=x}, and a value
	 * that itself contains = is lost.
	 */
	private Map<String, String> parseUrlParameters(String url) {
		Map<String, String> map = new HashMap<>();
		String[] params = url.split("&");

		try {
			for (String param : params) {
				String[] keyValue = param.split("=");
				if (keyValue.length == 2) {
					String key = URLDecoder.decode(keyValue[0], "UTF-8");
					String value = URLDecoder.decode(keyValue[1], "UTF-8");
					map.put(key, value);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return map;
	}

    /**
     * The director is created only when the first payment starts, so the null checks skip resume
     * and destroy events that arrive before then.
     */
    private JBYPluginListener payLifecycleListener = new JBYPluginListener() {
        	@Override
        	public void onStart() {}
        	@Override
        	public void onRestart() {}
        	@Override
        	public void onResume() {
				if (sdkDirector != null) {
					sdkDirector.onResume();
				}
			}
        	@Override
        	public void onPause() {}
        	@Override
        	public void onStop() {}
        	@Override
        	public void onDestroy() {
				if (sdkDirector != null) {
					sdkDirector.onDestroy();
				}
			}

			@Override
			public boolean onActivityResult(int i, int i1, Intent intent) {
				return false;
			}

			@Override
			public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {

			}

			@Override
			public void onNewIntent(Intent intent) {

			}
		};
    
    private void addActivityListener() {
        JBYPluginWrapper.addListener(payLifecycleListener);
    }
    
    private JsonObject getJsonStrByQueryUrl(String paramStr) {
    	String[] infoArray = paramStr.split("&");
    	JsonObject json = new JsonObject();
		for (int i = 0; i < infoArray.length; i++) {
			String[] info = infoArray[i].split("=");
			if (info.length < 2) {
				continue;
			}
			String key = info[0];
			String value = info[1];
			for (int j = 2; j < info.length; j++) {
				value += "=" + info[j];
			}
			json.addProperty(key, value);
		}
		return json;
    }
    
    /**
     * Returns appid and appKey for server ids A, B or C. Any other id keeps the initial values,
     * which are the same as the A pair.
     */
    private JsonObject getPayConfig() {
    	JsonObject json = new JsonObject();
    	String appid = "YOUR_PAY_APP_ID_1";
    	String appKey = "YOUR_PAY_APP_KEY_1";
    	switch (JBYSdkContents.byServerId) {
		case "A":
			appid = "YOUR_PAY_APP_ID_1";
			appKey = "YOUR_PAY_APP_KEY_1";
			break;
		case "B":
			appid = "YOUR_PAY_APP_ID_2";
			appKey = "YOUR_PAY_APP_KEY_2";
			break;
		case "C":
			appid = "YOUR_PAY_APP_ID_3";
			appKey = "YOUR_PAY_APP_KEY_3";
		default:
			break;
		}
    	json.addProperty("appKey", appKey);
    	json.addProperty("appid", appid);
    	return json;
    }


}
