/*
 * Keeps one process-wide list of listeners and relays each AppActivity callback to them in the
 * order they were added. Helpers register through addListener, and AppActivity calls the static
 * relays from its own overrides. Nothing ever removes a listener, so it outlives the activity that
 * first registered it.
 */
package cn.zalleLia.classes;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the game activity's lifecycle callbacks on to every registered listener. A listener is
 * kept once, so a helper initialised again by a new activity is not called twice.
 */
public class JBYPluginWrapper {
	/**
	 * Static and shared by every activity instance; iteration order is registration order.
	 */
	private static final List<JBYPluginListener> listeners = new ArrayList<>();

	public static void addListener(JBYPluginListener listener) {
		// contains compares with equals, so adding the same helper object a second time changes
		// nothing.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void onStart() {
		for (JBYPluginListener listener : listeners) {
			listener.onStart();
		}
	}

	public static void onRestart() {
		for (JBYPluginListener listener : listeners) {
			listener.onRestart();
		}
	}

	public static void onResume() {
		for (JBYPluginListener listener : listeners) {
			listener.onResume();
		}
	}

	public static void onPause() {
		for (JBYPluginListener listener : listeners) {
			listener.onPause();
		}
	}

	public static void onStop() {
		for (JBYPluginListener listener : listeners) {
			listener.onStop();
		}
	}

	public static void onDestroy() {
		for (JBYPluginListener listener : listeners) {
			listener.onDestroy();
		}
	}

	/**
	 * Every listener sees the result; true when any of them handled it.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handled = false;
		for (JBYPluginListener listener : listeners) {
			// The |= operator does not short-circuit: if the first listener returns true, the
			// second is still called and the result stays true.
			handled |= listener.onActivityResult(requestCode, resultCode, data);
		}
		return handled;
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (JBYPluginListener listener : listeners) {
			listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public static void onNewIntent(Intent intent) {
		for (JBYPluginListener listener : listeners) {
			listener.onNewIntent(intent);
		}
	}
}
