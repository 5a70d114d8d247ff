/*
 * Runs ManifestServiceChecker over prepared APKs and checks the tip messages it sends to a
 * handler. A correct service gets no tip; a wrong priority together with a wrong exported value
 * gets one combined tip.
 */
package mm.purchasesdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestServiceCheckerTest {

    // the "what: obj" of each message that the checker sends for the APK made from src/test/data/<name>/AndroidManifest.xml
    private List<String> check(String name) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // Pointing sourceDir at an APK built for the test chooses which manifest the check sees;
        // the test.apks system property gives the folder.
        context.getApplicationInfo().sourceDir = System.getProperty("test.apks") + "/" + name + ".apk";
        final List<String> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what + ": " + msg.obj);
            }
        };
        ManifestServiceChecker checker = new ManifestServiceChecker(context, handler, "mm.test");
        // The checker is a thread: join waits for it to end, and idling the main looper then
        // delivers the messages it posted.
        checker.start();
        checker.join();
        shadowOf(Looper.getMainLooper()).idle();
        return messages;
    }

    @Test
    public void serviceWithPriority312AndExportedSendsNoTip() throws InterruptedException {
        assertTrue(check("service_ok").isEmpty());
    }

    @Test
    public void wrongPriorityAndExportedEachAddTheirTip() throws InterruptedException {
        List<String> messages = check("service_wrong");
        assertEquals(1, messages.size());
        // Both faults give a single message with what 8, the two tips joined in one text.
        assertEquals("8: 尊敬的用户，您的service中优先级填写错误，请修改为312，您的service中exported填写错误，请修改为true。", messages.get(0));
    }
}
