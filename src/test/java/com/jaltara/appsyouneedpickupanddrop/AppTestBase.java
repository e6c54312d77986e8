package com.jaltara.appsyouneedpickupanddrop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, started once on a free port that
 * the setting pnd.port hands to Utils.
 */
public abstract class AppTestBase {
    static final File SEED = new File("stubs/server/seed.json");
    static final File UPLOADS = new File("target/test-uploads");
    static BackendServer server;

    @Before
    public void startBackend() throws Exception {
        synchronized (AppTestBase.class) {
            if (server == null) {
                server = new BackendServer(0, SEED, UPLOADS);
                System.setProperty("pnd.port", String.valueOf(server.getPort()));
            }
        }
        server.load(SEED);
        deleteAll(UPLOADS);
        Utils.refreshPressed_PickupRequest = true;
        Utils.refreshPressed_MyAction = true;
        Utils.refreshPressed_AllStatus = true;
    }

    /** Lets the main looper and the background tasks run until the condition holds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The next activity the app started, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of that class, and starts it. */
    static <T extends Activity> T follow(Class<T> activityClass) throws Exception {
        return followController(activityClass).get();
    }

    static <T extends Activity> ActivityController<T> followController(final Class<T> activityClass) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent intent;
                while ((intent = nextStarted()) != null) {
                    if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activityClass.getName())) {
                        started[0] = intent;
                    }
                }
                return started[0] != null;
            }
        });
        return Robolectric.buildActivity(activityClass, started[0]).setup();
    }

    static void signIn(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Pnd", 0).edit()
                .putString("AuthUser", userId).putBoolean("hasSession", true)
                .putString("user_group", userId.startsWith("dist") ? "Distributor" : "Service Person").commit();
    }

    static String status(String cin) throws Exception {
        return server.request(cin).getString("status");
    }

    static JSONObject request(String cin) {
        return server.request(cin);
    }

    /** The row of the list that shows the CIN, made by the list's adapter. */
    static View rowOf(final ListView list, final String cin) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.cinText)).getText().toString().equals(cin)) return row;
        }
        throw new AssertionError("No row for " + cin);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The content of the dialog shown last. */
    static View lastDialog() {
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
    }

    /** The message of the alert shown last, once one with that title shows. */
    static String alertMessage(final String title) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                return alert != null && alert.isShowing() && title.equals(String.valueOf(shadowOf(alert).getTitle()));
            }
        });
        return text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), android.R.id.message);
    }

    static FragmentTabs openTabs(String userId) throws Exception {
        signIn(userId);
        return Robolectric.buildActivity(FragmentTabs.class).setup().get();
    }

    /** A small JPEG of one colour, as a picker would hand it back. */
    static Uri jpeg(String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 12; y++) image.setRGB(x, y, rgb);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        ImageIO.write(image, "jpg", file);
        return Uri.fromFile(file);
    }

    /** Answers the picker the activity asked for last with the picture, or as a camera would (null). */
    static <T extends Activity> void pick(ActivityController<T> controller, Uri picture) {
        ShadowActivity activity = shadowOf(controller.get());
        ShadowActivity.IntentForResult asked;
        do {
            asked = activity.getNextStartedActivityForResult();
            assertNotNull("no picker was asked for", asked);
        } while (!Intent.ACTION_CHOOSER.equals(asked.intent.getAction()));
        controller.pause();
        activity.receiveResult(asked.intent, Activity.RESULT_OK, picture == null ? null : new Intent().setData(picture));
        controller.resume();
    }

    static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        file.delete();
    }

    static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    static void click(View view) {
        assertTrue(view.performClick());
    }
}
