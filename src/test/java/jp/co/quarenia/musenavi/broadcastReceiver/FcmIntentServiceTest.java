/*
 * Checks that a Firebase messaging intent reaches FcmIntentService through the manifest and that
 * the service's handling of it decides whether a notification is posted. push() first asserts that
 * the package manager resolves the action to that service, then starts it through Robolectric's
 * service controller. The notification is then read back from the shadow NotificationManager by
 * the service's NOTIFICATION_ID.
 */
package jp.co.quarenia.musenavi.broadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J20: a push reaches the service the manifest names for Firebase's action and becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class FcmIntentServiceTest {

    /**
     * JUnit makes a new instance per test, so each test reads its own application and notification
     * manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Test
    public void pushWithMessagePostsNotificationThatOpensTheSplash() throws Exception {
        push(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("message", "企画展が始まりました"));

        Notification notification = shadowOf(notifications).getNotification(FcmIntentService.NOTIFICATION_ID);
        assertEquals("企画展が始まりました", shadowOf(notification).getContentTitle());
        assertEquals(app.getString(R.string.default_channel_id), notification.getChannelId());
        assertNotNull("channel not created", notifications.getNotificationChannel(notification.getChannelId()));
        assertEquals(R.mipmap.ic_notification, notification.getSmallIcon().getResId());
        // Sending the content intent records the activity start on the shadow application, which
        // getNextStartedActivity then returns.
        notification.contentIntent.send();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushWithoutMessagePostsNothing() {
        // Carries news_id but no message extra, and that alone is expected to post nothing.
        push(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("news_id", "1"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** Delivers the push as the system does: to the service that the manifest registers for the action. */
    private void push(Intent push) {
        // Limits resolution to this app's own manifest.
        push.setPackage(app.getPackageName());
        assertEquals(FcmIntentService.class.getName(), app.getPackageManager().resolveService(push, 0).serviceInfo.name);
        // Runs the delivery through create and then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(FcmIntentService.class, push).create().startCommand(0, 1);
    }
}
