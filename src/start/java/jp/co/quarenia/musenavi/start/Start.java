package jp.co.quarenia.musenavi.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import standin.StandIns;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.DownloadActivity;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.QuestionnaireActivity;
import jp.co.quarenia.musenavi.activity.SelectLanguageActivity;
import jp.co.quarenia.musenavi.activity.TermsActivity;

/**
 * The start: runs the app under Robolectric, its host here (README, section Start). It starts the stand-in servers,
 * installs the key-store stand-in, starts the manifest's MAIN/LAUNCHER activity, and then plays Android's part only:
 * it lets the main looper run, starts each activity and service that the app asks for, and saves a PNG of every
 * screen that appears under target/screens/, printing its name. It stops when the app waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /** How long the app may stay without starting anything before it counts as waiting for the user. */
    private static final long QUIET_MS = 4000;
    private static final long LIMIT_MS = 180000;
    /** With -Dstart.firstRun=answer the start also plays the user's part on the first-run screens. */
    private static final boolean ANSWER_FIRST_RUN = "answer".equals(System.getProperty("start.firstRun"));

    private final File screens = new File("target/screens");
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private int shots;
    private final Set<Activity> answered = new HashSet<>();

    @Test
    public void start() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        screens.mkdirs();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(app, info.activityInfo.name);
        startActivity(launcher);

        ShadowApplication shadowApp = shadowOf(app);
        long started = System.currentTimeMillis();
        long lastChange = started;
        while (System.currentTimeMillis() - lastChange < QUIET_MS && System.currentTimeMillis() - started < LIMIT_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null) {
                startActivity(next);
                lastChange = System.currentTimeMillis();
                continue;
            }
            Intent service = shadowApp.getNextStartedService();
            if (service != null) {
                startService(service);
                lastChange = System.currentTimeMillis();
                continue;
            }
            if (dropFinished()) {
                lastChange = System.currentTimeMillis();
            } else if (ANSWER_FIRST_RUN && System.currentTimeMillis() - lastChange >= QUIET_MS / 2 && answerFirstRun()) {
                lastChange = System.currentTimeMillis();
            }
        }
        if (!activities.isEmpty()) {
            shoot(activities.get(activities.size() - 1).get());
        }
        StandIns.stop();
    }

    /**
     * Only with -Dstart.firstRun=answer: the user's part on the first-run screens, so that a first run reaches the main screen: the first language,
     * agree, the questionnaire's button, download (and OK to a dialog). Each screen is answered once (the download
     * screen counts as busy until it finishes); the start then stops on the main screen, where the user is left to choose.
     */
    private boolean answerFirstRun() {
        Activity top = activities.get(activities.size() - 1).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(top instanceof MainActivity) && dialog instanceof AlertDialog && dialog.isShowing()) {
            shoot(top);
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            return true;
        }
        int[] taps = top instanceof SelectLanguageActivity ? new int[] {R.id.cardView, R.id.button}
                : top instanceof TermsActivity ? new int[] {R.id.agree_button}
                : top instanceof QuestionnaireActivity ? new int[] {R.id.button}
                : top instanceof DownloadActivity ? new int[] {R.id.download_button} : new int[0];
        if (taps.length == 0 || !answered.add(top)) {
            return top instanceof DownloadActivity && answered.contains(top);
        }
        shoot(top);
        for (int id : taps) {
            System.out.println("tap: " + top.getResources().getResourceEntryName(id));
            top.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            // Another app's screen (the permission prompt, the dialer, maps): Android shows it, the app goes on.
            System.out.println("intent: " + intent.getAction());
            return;
        }
        if (!activities.isEmpty()) {
            ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
            shoot(top.get());
            if (!top.get().isFinishing()) {
                top.pause().stop();
            }
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("screen: " + type.getSimpleName());
        activities.add(Robolectric.buildActivity(type, intent).setup().visible());
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            return;
        }
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        System.out.println("service: " + type.getSimpleName());
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** Destroys the activities that finished, and brings back the one below when the top one went. */
    private boolean dropFinished() {
        boolean changed = false;
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == activities.size() - 1;
                controller.pause().stop().destroy();
                activities.remove(i);
                changed = true;
                if (wasTop && !activities.isEmpty()) {
                    activities.get(activities.size() - 1).restart().resume();
                }
            }
        }
        return changed;
    }

    private void shoot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.out.println("saved: " + file);
    }
}
