package host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import com.android.volley.RequestQueue;

import com.lorriria.pais.R;
import com.lorriria.pais.activity.SplashActivity;
import com.lorriria.pais.services.EWService;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.services.controler.VolleyController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the device: Robolectric hosts the app. The host does only its own part: it starts the
 * backend stand-in on 127.0.0.1 and points the app at it (the system property pais.base.url), grants the
 * permissions the user would grant, completes the intro video's playback, and keeps a screenshot of each
 * screen under target/screens. Run: mvn -B -ntp test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private static BackendServer backend;
    /** Screenshots are kept when the host runs the app (run()), not in the tests that reuse it. */
    private static boolean keepScreens;
    private static int screens;
    /** The bound service of the last start; the next start ends it, as a new process ends the old one's requests. */
    private static EWService service;
    /** The app's backend requests queued and not yet answered. */
    private static AtomicInteger inFlight = new AtomicInteger();

    /** The backend stand-in, started once for the whole run before the app reads its base URL. */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("pais.base.url", backend.baseUrl());
        }
        return backend;
    }

    /**
     * Launches SplashActivity as the launcher would, plays the intro to its end and returns the next screen.
     * Before that the host grants the permissions the manifest asks for and, as the system would, creates
     * the app's bound service for the screens that bind it.
     */
    public static Activity start() {
        backend();
        Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // As on a device, the public folders (Pictures...) lie in the external storage the FileProvider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        if (service != null) {
            service.onDestroy();
        }
        service = Robolectric.buildService(EWService.class).create().get();
        AtomicInteger count = new AtomicInteger();
        inFlight = count;
        try {
            service.getController(VolleyController.class).getRequestQueue().addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    count.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    count.decrementAndGet();
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EWService.class),
                service.onBind(null));
        // On a device an unbind ends no connection of the others: the service lives while any screen binds it.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        screenshot(splash);
        VideoView video = splash.findViewById(R.id.vVideo);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        return next(splash);
    }

    /** Starts the app and logs in from the login screen; returns the screen the login opens. */
    public static Activity login(String user, String password) {
        return login(start(), user, password);
    }

    /** Logs in from this login screen; returns the screen the login opens. */
    public static Activity login(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.txtLoginUserName)).setText(user);
        ((EditText) login.findViewById(R.id.txtLoginPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    /** Ends the app's session on the backend, as a logoff from elsewhere would: its next request is answered 420. */
    public static void endSession() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend().baseUrl() + "/logoff.lgf/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"cookie\":\"" + BaseApplication.getUserDetails().getmUserGuid() + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** Opens the screen that the given one started last, as the system would, and keeps its screenshot. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            screenshot(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs what is due on the main looper, and goes on until the app's backend requests, and those their
     * answers start, have been answered (for at most 20 s), as a user waits for a screen to load.
     */
    public static void idle() {
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (inFlight.get() > 0 && System.currentTimeMillis() < end) {
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until the condition holds (backend answers arrive on it), for at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            sleep();
        }
    }

    /** Draws the activity's window into target/screens/NN-Name.png. */
    public static void screenshot(Activity activity) {
        if (!keepScreens) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        String name = String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void run() {
        keepScreens = true;
        // -Duser=NAME -Dpassword=PASSWORD logs in too.
        Activity shown = System.getProperty("user") == null ? start()
                : login(System.getProperty("user"), System.getProperty("password"));
        System.out.println("The app shows " + shown.getClass().getSimpleName() + " against " + backend.baseUrl()
                + "; screenshots in target/screens");
    }
}
