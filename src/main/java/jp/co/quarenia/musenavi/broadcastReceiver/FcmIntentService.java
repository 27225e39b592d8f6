/*
 * Firebase messaging service that turns an incoming data message into a system notification.
 * onMessageReceived reads the title from the data entry keyed "message". Only when that entry
 * exists does it call sendNotification, which builds a notification on the default channel created
 * by Musenavi. Tapping the notification opens SplashActivity.
 */
package jp.co.quarenia.musenavi.broadcastReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.SplashActivity;

public class FcmIntentService extends FirebaseMessagingService {

    /**
     * The data key whose value becomes the notification title.
     */
    private static final String KEY_TITLE = "message";
    private NotificationManager mNotificationManager;
    /**
     * Every notification is posted with this one ID, so each new message replaces the one still
     * shown.
     */
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String TAG = FcmIntentService.class.getSimpleName();
        String title = null;

        // 通知タイトルを取得
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            title = remoteMessage.getData().get(KEY_TITLE);
        }

        // 送信処理
        if(title != null) {
            // The body is always an empty string; only the title carries content.
            sendNotification(title, "");
        }
    }

    /**
     * 通知送信処理
     */
    private void sendNotification(String title, String msg) {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Pendingインテントを設定
        Intent intent = new Intent(this, SplashActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // 通知ビルドの作成
        Notification.Builder mBuilder = new Notification.Builder(this);
        // On API 26 and above the builder is replaced by one bound to the channel ID that Musenavi
        // registers; a notification on an unregistered channel would not be shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = getString(R.string.default_channel_id);
            mBuilder = new Notification.Builder(this,CHANNEL_ID);
        }

        // 通知ビルダーに値を設定
        mBuilder.setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(title).setContentText(msg).setAutoCancel(true)
                .setContentIntent(contentIntent);

        // 通知
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

}
