/*
 * Application subclass that holds process-wide state and runs startup work before any screen
 * starts. The state is a debug flag, a server date string, a new-contents flag and a beacon list,
 * each read and written through plain accessors. attachBaseContext installs MultiDex before
 * onCreate runs. onCreate then initializes the Facebook SDK, enlarges the CursorWindow limit by
 * reflection, and initializes two API client singletons and Joda-Time. Last, it registers the
 * notification channel that FcmIntentService posts to. updateSystemDate refreshes the stored date
 * asynchronously from RKZClient.
 */
package jp.co.quarenia.musenavi.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSystemDateListener;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.api.featureExtraction.FeatureExtractionAPIClient;
import jp.co.quarenia.musenavi.api.ticket.TicketAPIClient;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.util.CalendarUtil;

import net.danlew.android.joda.JodaTimeAndroid;

public class Musenavi extends Application {
    private boolean debugModeFlg;
    /**
     * Server date as a "yyyy-MM-dd" string; stays null until updateSystemDate succeeds or a caller
     * sets it.
     */
    private String systemDate;
    /**
     * Starts false and changes only through setBlNewContents.
     */
    private boolean blNewContents = false;

    public void setDebugModeFlg(boolean debugModeFlg) {
        this.debugModeFlg = debugModeFlg;
    }

    public boolean isDebugModeFlg() {
        return this.debugModeFlg;
    }

    public void setSystemDate(String systemDate) {
        this.systemDate = systemDate;
    }

    public String getSystemDate() {
        return systemDate;
    }

    public void setBlNewContents(boolean blNewContents) {
        this.blNewContents = blNewContents;
    }

    public boolean isBlNewContents() {
        return blNewContents;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        // The argument is in KB; setCursorWindowSize multiplies by 1024, so the field becomes 8192
        // * 1024 = 8,388,608 bytes.
        setCursorWindowSize(8192);
        TicketAPIClient.get().init(this);
        FeatureExtractionAPIClient.get().init(this);
        // Android上でJoda-Timeを使うための初期化
        JodaTimeAndroid.init(this);
        // チャンネルが存在しない時の作成処理
        createDefaultNotificationChannelIfNeeded();
    }

    /**
     * Shared beacon rows; null until a caller sets them.
     */
    private List<BeaconTable> beaconList;

    public void setBeaconList(List<BeaconTable> beaconList) {
        this.beaconList = beaconList;
    }

    public List<BeaconTable> getBeaconList() {
        return beaconList;
    }

    /**
     * Returns at once; the date is stored later in the callback. A failed request leaves the
     * previous value, possibly null, in place.
     */
    public void updateSystemDate() {
        RKZClient client = RKZClient.getInstance();
        client.getSystemDate(new OnGetSystemDateListener() {
            @Override
            public void onGetSystemDateListener(Calendar systemDate, RKZResponseStatus status) {
                if (status.isSuccess()) {
                    // Keeps only the date part, e.g. "2020-03-05", and drops the time of day.
                    setSystemDate(CalendarUtil.parseCalToStr(systemDate, "yyyy-MM-dd"));
                }
            }
        });
    }

    /**
     * CursorWindow のデータ上限（sCursorWindowSize）をリフレクションで変更する。<br/>
     *
     * @param size 上限サイズ（KB）
     */
    private static void setCursorWindowSize(int size) {
        String TAG = Musenavi.class.getSimpleName();
        // The size is only changed on API level 14 and above; on older levels the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= 14) {
            try {
                // The field is private and static, so it is reached by reflection and read and
                // written with a null receiver.
                Field fld = Class.forName("android.database.CursorWindow").getDeclaredField("sCursorWindowSize");
                fld.setAccessible(true);
                int before = fld.getInt(null);
                fld.setInt(null, size * 1024);
                int after = fld.getInt(null);
                Log.d(TAG, "sCursorWindowSize:" + before + "/" + after);
            } catch (Exception e) {
                // Any failure, such as the field not existing on this platform build, is only
                // logged, and the window size stays at its default.
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * マルチデックス化を設定
     *
     * @param base
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Must follow super.attachBaseContext, since it needs the attached base context. Because
        // it runs before onCreate, classes in secondary dex files can be loaded there.
        MultiDex.install(this);
    }

    /**
     * NotificationChannelが存在しない時に作成処理
     */
    private void createDefaultNotificationChannelIfNeeded() {
        // Notification channels exist only from API 26; below that no channel is needed and
        // nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification Channelを作成
            NotificationChannel mChannel = new NotificationChannel(
                    getString(R.string.default_channel_id),
                    getString(R.string.default_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(true);
            // Runs on every launch; registering an existing channel ID again does not add a
            // duplicate channel.
            notificationManager.createNotificationChannel(mChannel);
        }
    }
}
