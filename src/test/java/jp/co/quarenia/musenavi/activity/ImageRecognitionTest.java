/*
 * Exercises image recognition from the main screen: a tap on the recognition area leads to a
 * camera intent, and takePicture acts as the camera app. It writes JPEG bytes into the content URI
 * the app passed and returns RESULT_OK. Photos are PNG files under stubs/data/image-search
 * re-encoded as JPEG, or a plain grey bitmap that matches nothing. The resulting screen is read
 * from the application's started-activity queue through nextScreen, or, for a failed search, from
 * the latest dialog. NATIVE graphics mode makes Bitmap decoding and compression produce real pixel
 * data.
 */
package jp.co.quarenia.musenavi.activity;

import static jp.co.quarenia.musenavi.SampleMuseum.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.SampleMuseum;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import standin.StandIns;

/** J14: a photo from the camera app is searched by the image-search API; the match opens its exhibit or pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRecognitionTest {
    /**
     * These three permissions are granted together; the matching results array in the first test
     * holds 0, which is PackageManager.PERMISSION_GRANTED, for each.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * A fresh folder per test holds the file behind the photo's content URI.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        SampleMuseum.install();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // visible() attaches the window so views can be clicked and laid out.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void aRegisteredExhibitsPictureOpensItsDetailPlaying() throws Exception {
        main.findViewById(R.id.recognition_area).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife's click guard opens again
        // The app asks for the phone and storage permissions; the visitor grants them.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        // The permissions are granted in the shadow first, so later permission checks agree with
        // the result delivered next.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The extras use the platform's keys for permission names and results, in the same order
        // as PERMISSIONS.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {0, 0, 0}));

        takePicture(photo("exhibit-0001.png"));
        Intent next = nextScreen();
        assertEquals(WorksDetailActivity.class.getName(), next.getComponent().getClassName());
        // The shown exhibit is read from WorksDetailActivity's static exhibitTable field, since
        // the intent is not used to build that screen.
        ExhibitTable shown = ReflectionHelpers.getStaticField(WorksDetailActivity.class, "exhibitTable");
        assertEquals(SampleMuseum.EXHIBIT_PLAIN, shown.getCode());
        assertTrue(WorksDetailActivity.audioAutoPlayFlg);
    }

    @Test
    public void aPictureWithTwoPagesOpensTheSelectionScreen() throws Exception {
        // Granting before the tap means no permission request is started, so the next intent
        // started for result is the camera one.
        shadowOf(app).grantPermissions(PERMISSIONS);
        main.findViewById(R.id.recognition_area).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife's click guard opens again
        takePicture(photo("links.png"));
        Intent next = nextScreen();
        assertEquals(SelectExhibitActivity.class.getName(), next.getComponent().getClassName());

        SelectExhibitActivity select = Robolectric.buildActivity(SelectExhibitActivity.class, next).setup().get();
        ViewGroup cards = select.findViewById(R.id.cardLinear);
        assertEquals(2, cards.getChildCount());
        // The second card is checked by title, then its card view is tapped.
        assertEquals("Tea house", ((TextView) cards.getChildAt(1).findViewById(R.id.card_exhibit_title)).getText());
        cards.getChildAt(1).findViewById(R.id.cardView).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The selected card opens its page with ACTION_VIEW rather than starting an app screen.
        assertTrue(page.getDataString().endsWith("/image-search/tea-house.html"));
    }

    @Test
    public void anUnknownPictureShowsTheFailureMessage() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        main.findViewById(R.id.recognition_area).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife's click guard opens again
        // A 160 by 120 plain light-grey bitmap, which this test expects to match no registered
        // picture.
        Bitmap wall = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        wall.eraseColor(Color.LTGRAY);
        takePicture(photo(wall));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The dialog text must equal the message body stored locally under code 0017.
        assertEquals(MessageDAO.selectByCode(app, "0017").getBody(), message.getText().toString());
    }

    /** The camera app: writes the photo into the MediaStore entry the app handed it, then returns. */
    private void takePicture(byte[] jpeg) throws IOException {
        // The camera intent must be the next one started for result; its EXTRA_OUTPUT URI is where
        // the photo has to go.
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = folder.newFile();
        ShadowContentResolver media = shadowOf(app.getContentResolver());   // the device's media store
        // Each supplier opens a new stream on the same temp file, so the app's later reads of the
        // URI see the bytes written here.
        media.registerOutputStreamSupplier(output, () -> stream(() -> new FileOutputStream(file)));
        media.registerInputStreamSupplier(output, () -> stream(() -> new FileInputStream(file)));
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(jpeg);
        }
        // Intents queued before the result are dropped, so nextScreen sees only the screen the
        // recognition opens.
        shadowOf(app).clearNextStartedActivities();
        // The result data is null; the photo reaches the app only through the URI.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /**
     * peekNextStartedActivity waits without taking the intent; it is taken only once it exists.
     */
    private Intent nextScreen() {
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** A photo of a registered picture. */
    private static byte[] photo(String registered) throws IOException {
        // The path is relative, resolved from the test run's working directory.
        byte[] png = Files.readAllBytes(Paths.get("stubs/data/image-search", registered));
        return photo(BitmapFactory.decodeByteArray(png, 0, png.length));
    }

    private static byte[] photo(Bitmap picture) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Re-encoding at JPEG quality 95 gives the search a camera-like JPEG instead of the PNG
        // file.
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /**
     * Lets a lambda throw IOException, which the content resolver's supplier callbacks cannot.
     * stream rethrows the exception wrapped in UncheckedIOException.
     */
    private interface Opener<T> {
        T open() throws IOException;
    }

    private static <T> T stream(Opener<T> opener) {
        try {
            return opener.open();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
