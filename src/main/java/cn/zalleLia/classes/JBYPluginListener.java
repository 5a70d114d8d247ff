/*
 * Declares the game activity's lifecycle, result, permission and intent callbacks, which
 * JBYPluginWrapper relays to each listener in registration order; onActivityResult answers whether
 * the listener handled the result.
 */
package cn.zalleLia.classes;

import android.content.Intent;

/**
 * Activity lifecycle callbacks that a helper registers with JBYPluginWrapper.
 */
public interface JBYPluginListener {
	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onNewIntent(Intent intent);
}
