/*
 * Requests Android runtime permissions and keeps asking until they are granted. DoInit stores the
 * activity, registers a listener with JBYPluginWrapper, and requests the permissions array if it
 * is not empty. The listener handles the result: a denial leads either to a repeat request or to a
 * dialog that sends the user to the app's settings screen. On return from settings the check runs
 * again. Below API 23 every check passes and nothing is requested.
 */
package cn.zalleLia.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class JBYPermissionHelper {
	private static JBYPermissionHelper mInstance;
	/**
	 * Empty by default, so DoInit requests nothing unless a caller fills this array before calling
	 * it.
	 */
	public String[] permissions = new String[]{};
	private Activity _activity;
	public static JBYPermissionHelper getInstance() {
		if (mInstance == null) {
			mInstance = new JBYPermissionHelper();
		}
		return mInstance;
	}
	
	public void DoInit(Activity activity) {
		_activity = activity;
		addActivityListener();
		if (this.permissions.length > 0) {
			this.requestPermission(activity, this.permissions, PERMISSIONS);
		}
	}
	
	/**
	 * Asks only on API 23 and later, and only when at least one permission is missing. The result
	 * arrives in permissionListener under permissionCode.
	 */
	public void requestPermission(Activity act, String[] permissions, int permissionCode) {
		if (permissions.length > 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!this.hasPermissions(act, permissions)) {
					this.startRequestPermission(permissions, permissionCode);
				}
			}
		}
    }
	
	/**
	 * Uses the activity stored by DoInit, so on API 23 and later DoInit must come first.
	 */
	public boolean checkPermission(String[] permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return this.hasPermissions(_activity, permissions);
		}
		return true;
	}
	
	private void startRequestPermission(String[] permissions, int permissionCode) {
        ActivityCompat.requestPermissions(_activity, permissions, permissionCode);
    }
	
	/**
	 * Returns true only if every permission is granted, and an empty list returns true. The
	 * null-context check comes after the version check, so below API 23 a null context is
	 * accepted.
	 */
	public boolean hasPermissions(Context context, String... perms) {
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
	        return true;
	    }
	    if (context == null) {
	        throw new IllegalArgumentException("Can't check permissions for null context");
	    }
	    for (String perm : perms) {
	        if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
	            return false;
	        }
	    }
	    return true;
	}
	
	/**
	 * Request codes that let the listeners tell the permission result (PERMISSIONS) apart from the
	 * return from settings (GOTOSET).
	 */
	private static final int PERMISSIONS = 10123;
	private static final int GOTOSET = 10124;
	private AlertDialog dialog;
	/**
	 * The dialog cannot be cancelled and its only button opens settings, so the only way to close
	 * it is to go there.
	 */
	public void showDialogTipUserGoToAppSettting() {
		new AlertDialog.Builder(_activity)
				.setTitle("存储权限不可用")
				.setMessage("请在-应用设置-权限-中，允许使用存储权限来保存用户数据")
				.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goToAppSetting();
					}
				}).setCancelable(false).show();
	}

	private void goToAppSetting() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", _activity.getPackageName(), null);
		intent.setData(uri);
		_activity.startActivityForResult(intent, GOTOSET);
	}

    private JBYPluginListener permissionListener = new JBYPluginListener() {
        	public void onRequestPermissionsResult(int requestCode, String[] permissions,
         	    int[] grantResults) {
         	    // Only PERMISSIONS results are handled. Any denial leads to either a repeat
         	    // request or the settings dialog.
         	    switch (requestCode) {
         	    	case PERMISSIONS:
                     if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                         // contains is true when any result is a denial. If all permissions were
                         // granted, nothing further happens.
                         boolean contains = checkContains(grantResults, PackageManager.PERMISSION_DENIED);
             	    	 List<String> deniedPermissions = new ArrayList<String>();
         	             for (int i = 0; i < permissions.length; i++) {
         	                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
         	                	deniedPermissions.add(permissions[i]);
         	                }
         	             }
         	             // This is true when the system would still show a rationale for some
         	             // denied permission. In that case the same permissions are requested
         	             // again; otherwise the user is sent to settings.
         	             boolean permissionDenied = somePermissionPermanentlyDenied(_activity, deniedPermissions);

        	             if (contains) {
	        	             if (permissionDenied) {
	        	            	requestPermission(_activity, permissions, PERMISSIONS);
	        	             } else {
	        	            	showDialogTipUserGoToAppSettting();
	        	             }
        	             }
                     }
         	        break;
         	    }
         	}

        	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        		switch (requestCode) {
        		case GOTOSET:
	                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
	                    // This checks the outer permissions field, not an array from a request. If
	                    // any permission is still missing the settings dialog comes back, and this
	                    // repeats until all are granted.
	                    if (!hasPermissions(_activity, permissions)) {
	                        showDialogTipUserGoToAppSettting();
	                    } else {
	                    	if (dialog!=null && dialog.isShowing()) {
	                    		dialog.dismiss();
	                    	}
	                    }
	                }
        			break;
        		}
     			return false;
         	}

        	public void onStart() {}
        	public void onRestart() {}
        	public void onResume() {}
        	public void onPause() {}
        	public void onStop() {}
        	public void onDestroy() {}

			@Override
			public void onNewIntent(Intent intent) {
			}
		};
	
	private void addActivityListener() {
        JBYPluginWrapper.addListener(permissionListener);
    }

	/**
	 * Returns true as soon as any denied permission still allows a rationale. An empty list
	 * returns false.
	 */
	public boolean somePermissionPermanentlyDenied(Activity activity, List<String> deniedPermissions) {
		for (String deniedPermission : deniedPermissions) {
			if (activity.shouldShowRequestPermissionRationale(deniedPermission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans the array for the value i. An empty array returns false.
	 */
	public boolean checkContains(int[] grantResults, int i) {
		for(int j = 0; j < grantResults.length; j++) {
			if (grantResults[j] == i) {
				return true;
			}
		}
		return false;
	}

}
