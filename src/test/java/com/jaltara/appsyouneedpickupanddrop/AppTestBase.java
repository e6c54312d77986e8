package com.jaltara.appsyouneedpickupanddrop;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Parcelable;
import android.app.AlertDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, started once on a free port,
 * behind a front on the port that the setting pnd.port hands to Utils.
 */
public abstract class AppTestBase {
    static final File SEED = new File("stubs/server/seed.json");
    static final File UPLOADS = new File("target/test-uploads");
    static BackendServer server;
    static Front front;

    @Before
    public void startBackend() throws Exception {
        // The server and front live in statics for the whole JVM and start only once, under the
        // class lock. Later tests reuse the same port.
        synchronized (AppTestBase.class) {
            if (server == null) {
                server = new BackendServer(0, SEED, UPLOADS);
                front = new Front();
                // The app is handed the front's port, never the backend's, so a Stall can hold the
                // app's connections while the backend keeps running.
                System.setProperty("pnd.port", String.valueOf(front.socket.getLocalPort()));
            }
        }
        // Each test starts from the seed data and an empty uploads folder, so counts of uploaded
        // files see only its own.
        server.load(SEED);
        deleteAll(UPLOADS);
        // These flags are statics in Utils and outlive a test, so they are set true again before
        // each one.
        Utils.refreshPressed_PickupRequest = true;
        Utils.refreshPressed_MyAction = true;
        Utils.refreshPressed_AllStatus = true;
        // A camera app, so that the choosers offer it beside the gallery.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "test.camera";
        camera.activityInfo.name = "test.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Robolectric gives each test a new application, so the camera entry and this provider are
        // registered on every run, unlike the server.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
    }

    /**
     * The media store's file scan, which Android runs on the camera's output file before it starts
     * the camera: the file stands for its own media item here.
     */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Whatever the method, the path in arg comes back as a file Uri under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Lets the main looper and the background tasks run until the condition holds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        waitUntil(condition, 15000);
    }

    static void waitUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // The main looper is idled before each check, so work it already holds counts. The
            // timeout is only asserted after a failed check: with 15000 ms and 20 ms sleeps, that
            // is at most about 750 rounds.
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
                // Every started intent is drained, so ones for other classes are lost to later
                // calls. When several match, the last one wins.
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
        // commit writes at once, so the prefs are in place before an activity reads them. An id
        // starting "dist" signs in as Distributor; "sp1" signs in as Service Person.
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
            // Rows are made with no view to reuse, so they are new views, not the list's own
            // children. The first row with the CIN is returned.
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
        // 16 by 12 pixels of one colour. A file of the same name in the cache folder is
        // overwritten.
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
        // Started-for-result intents that are not choosers are consumed and skipped. The assertion
        // fails once none is left.
        do {
            asked = activity.getNextStartedActivityForResult();
            assertNotNull("no picker was asked for", asked);
        } while (!Intent.ACTION_CHOOSER.equals(asked.intent.getAction()));
        // Pausing before the result and resuming after it follows the order Android uses when
        // another activity returns.
        controller.pause();
        // A null picture gives no result intent at all.
        activity.receiveResult(asked.intent, Activity.RESULT_OK, picture == null ? null : new Intent().setData(picture));
        controller.resume();
    }

    /**
     * Answers the chooser the activity asked for last as its camera app does: writes a picture of
     * the colour to the output it was handed and returns the result (no intent, or one without
     * data); with recreate, the activity is made anew while the camera runs. Gives the picture.
     */
    static <T extends Activity> byte[] camera(ActivityController<T> controller, int rgb, Intent result, boolean recreate) throws Exception {
        ShadowActivity.IntentForResult asked;
        do {
            asked = shadowOf(controller.get()).getNextStartedActivityForResult();
            assertNotNull("no picker was asked for", asked);
        } while (!Intent.ACTION_CHOOSER.equals(asked.intent.getAction()));
        // The chooser's first initial intent is taken as the camera's, and its EXTRA_OUTPUT path
        // is where the picture is written.
        Parcelable[] cameras = asked.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Uri output = ((Intent) cameras[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(output.getPath());
        // mkdirs, as the output folder may not exist yet.
        file.getParentFile().mkdirs();
        byte[] picture = bytes(new File(jpeg("camera", rgb).getPath()));
        Files.write(file.toPath(), picture);
        // After recreate, controller.get() gives the new instance, so the result below reaches it
        // rather than the one that asked.
        if (recreate) controller.recreate();
        controller.pause();
        shadowOf(controller.get()).receiveResult(asked.intent, Activity.RESULT_OK, result);
        controller.resume();
        return picture;
    }

    /**
     * While open, the app's requests reach a server that takes each connection and never answers;
     * closing it drops those connections.
     */
    static class Stall implements AutoCloseable {
        Stall() {
            front.stalled = true;
        }

        @Override
        public void close() throws Exception {
            front.stalled = false;
            for (Socket connection : front.held) {
                // A zero linger time makes close reset the connection instead of ending it in
                // order.
                connection.setSoLinger(true, 0);
                connection.close();
            }
            front.held.clear();
        }
    }

    /**
     * Stands on the port that the app is given and hands each connection on to the backend, or,
     * while stalled, holds it unanswered.
     */
    static class Front {
        /**
         * Bound to loopback on a free port, with a backlog of 50.
         */
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        /**
         * The accept thread adds to this list while Stall.close, on the test thread, walks it.
         */
        final List<Socket> held = new CopyOnWriteArrayList<Socket>();
        /**
         * Volatile, as the test thread sets it and the accept thread reads it.
         */
        volatile boolean stalled;

        Front() throws IOException {
            daemon(() -> {
                while (true) {
                    Socket client = socket.accept();
                    // Only connections accepted while stalled are held; ones already piped go on.
                    if (stalled) {
                        held.add(client);
                        continue;
                    }
                    // Each client gets its own backend connection, with one pipe each way.
                    Socket backend = new Socket(InetAddress.getLoopbackAddress(), server.getPort());
                    daemon(() -> pipe(client, backend));
                    daemon(() -> pipe(backend, client));
                }
            });
        }

        /**
         * Closing both sockets when either direction ends makes the opposite pipe's blocked read
         * fail, which ends that thread too.
         */
        static void pipe(Socket from, Socket to) throws IOException {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } finally {
                from.close();
                to.close();
            }
        }

        interface Work {
            void run() throws IOException;
        }

        /**
         * Daemon threads let the JVM exit while accept or a pipe still blocks. An IOException, as
         * from a closed socket, ends the work silently.
         */
        static void daemon(Work work) {
            Thread thread = new Thread(() -> {
                try {
                    work.run();
                } catch (IOException closed) {
                }
            });
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** Waits, as long as the app's read timeouts may take, for the alert that the request failed. */
    static String failedAlert() throws Exception {
        waitUntil(() -> {
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            return alert != null && alert.isShowing() && "Error".equals(String.valueOf(shadowOf(alert).getTitle()));
        }, 45000);
        return text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), android.R.id.message);
    }

    /**
     * Opens the tabs while the backend stalls, moves to the page, leaves the app before the lists
     * load and comes back once the backend answers again.
     */
    static FragmentTabs leaveWhileLoadingAndReturn(String userId, int page) throws Exception {
        signIn(userId);
        ActivityController<FragmentTabs> controller;
        try (Stall stall = new Stall()) {
            controller = Robolectric.buildActivity(FragmentTabs.class).setup();
            controller.get().mViewPager.setCurrentItem(page);
            // The activity is stopped while its requests are held. Leaving the try drops them
            // before the restart.
            controller.pause().stop();
        }
        return controller.restart().resume().get();
    }

    /** True when a file of the folder holds the picture. */
    static boolean holds(File folder, byte[] picture) throws Exception {
        // A missing folder gives null here, hence false.
        File[] files = folder.listFiles();
        if (files != null) for (File file : files) if (java.util.Arrays.equals(picture, bytes(file))) return true;
        return false;
    }

    static void deleteAll(File file) {
        File[] children = file.listFiles();
        // Children go first because a folder deletes only when empty. A missing file is passed
        // over without error.
        if (children != null) for (File child : children) deleteAll(child);
        file.delete();
    }

    static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    static void click(View view) {
        // performClick is true only when a click listener ran, so a view without one fails here.
        assertTrue(view.performClick());
    }
}
