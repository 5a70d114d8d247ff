/*
 * Walks the storage permission through refusal. The helper asks at start and asks again while the
 * system may still show the request; otherwise it shows a dialog that opens the app's settings,
 * and it shows the dialog again on return until the permission is granted. The helper's
 * permissions list is shared state, so the test sets it before the activity starts.
 */
package cn.zalleLia.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class JBYPermissionHelperTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @After
    public void requestNothing() {
        // Resets the list so that later tests build activities without a permission request.
        JBYPermissionHelper.getInstance().permissions = new String[]{};
    }

    @Test
    public void deniedPermissionIsAskedAgainOrSentToSettingsUntilGranted() {
        // Set before setup, because DoInit in onCreate makes the request.
        JBYPermissionHelper.getInstance().permissions = STORAGE;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        // The first request uses code 10123; the trip to settings below uses 10124.
        assertEquals(10123, first.requestCode);
        assertFalse(JBYPermissionHelper.getInstance().checkPermission(STORAGE));

        // the system can still ask: the request is repeated
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        // -1 in grantResults is PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(10123, STORAGE, new int[]{-1});
        assertNotSame(first, shadow.getLastRequestedPermission());

        // it can't: the dialog sends the user to the app's settings
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        activity.onRequestPermissionsResult(10123, STORAGE, new int[]{-1});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cleared so that the next started activity is the one the dialog's button starts.
        shadow.clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button click is dispatched through a main-looper message, so the queue is run before
        // looking for the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(10124, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:ffqd.tgby.tebiebb", settings.intent.getDataString());

        // back without the permission: the dialog again; with it: none
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // The result code is the same cancelled one as before, so the helper decides by the
        // permission's state, not by resultCode.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertSame(again, ShadowAlertDialog.getLatestDialog());
        assertTrue(JBYPermissionHelper.getInstance().checkPermission(STORAGE));
    }
}
