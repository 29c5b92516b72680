package com.renritor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.activities.MainActivity;
import com.renritor.utils.Constants;
import com.renritor.utils.HTTPHandler;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Runs each test against a fresh server stand-in, on a phone with READ_PHONE_STATE and a device id. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
// The JDK's own TLS talks to the server stand-in; Conscrypt's EC parameters stop it from starting
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

    /**
     * The id the telephony service reports. registerOnServer sends it as cus_imei.
     */
    protected static final String DEVICE_ID = "356938035643809";
    /**
     * Read once at class load, so that each test can restore the zone atHalfPast changed.
     */
    private static final TimeZone ORIGINAL_ZONE = TimeZone.getDefault();
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // A new server per test, so no customers or orders carry over.
        server = StubServer.startAsProxy();
        app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new SandboxResources());
        // A fresh phone: no pictures cached by an earlier test
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        // The device id can be read only with this permission. A test may deny it again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
    }

    @After
    public void stopServer() {
        server.stop();
        TimeZone.setDefault(ORIGINAL_ZONE);
    }

    /** Moves the phone's clock to half past the given hour, today, by its time zone. */
    protected static void atHalfPast(int hour) {
        // Minutes past midnight UTC. The zone offset moves local time to hour:30. At 10:15 UTC
        // (615) with hour 7, the offset is 450 − 615 = −165 min, giving 07:30 local on the UTC
        // date. The clock keeps running after this.
        long minuteOfDay = System.currentTimeMillis() / 60000 % (24 * 60);
        TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 60 + 30 - minuteOfDay) * 60000), "test"));
    }

    /**
     * AppCompatActivity wraps its Resources with the public constructor, which takes the JVM's
     * class loader; framework drawables named by class (a ProgressBar's spinner) must come from
     * Robolectric's sandbox instead, so each activity's Resources gets the sandbox loader.
     */
    static class SandboxResources implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            // Set before the activity's onCreate, so the Resources it wraps already use the
            // sandbox loader.
            ReflectionHelpers.setField(activity.getResources(), "mClassLoader", Resources.class.getClassLoader());
        }

        /**
         * Only the pre-create step is needed; the rest do nothing.
         */
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        public void onActivityStarted(Activity activity) {}
        public void onActivityResumed(Activity activity) {}
        public void onActivityPaused(Activity activity) {}
        public void onActivityStopped(Activity activity) {}
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        public void onActivityDestroyed(Activity activity) {}
    }

    /** Lets the background tasks finish and runs what they post to the main thread. */
    protected static void settle() throws InterruptedException {
        // AsyncTask.execute hands each task to this pool, so an empty, inactive pool means no task
        // is still running.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        // Done after 10 idle checks in a row, about 300 ms of quiet. After 500 rounds it returns
        // even if work remains.
        for (int i = 0; i < 500 && quiet < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            // Any busy check restarts the count, so a task that starts another is waited for too.
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(10);
        }
    }

    protected static MainActivity startMain(String openTab) throws InterruptedException {
        // A null openTab is still put as an extra.
        return start(MainActivity.class, new Intent().putExtra("open_tab", openTab));
    }

    /** Starts the activity the way the app asked for it (an intent it started), and lets it load. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The activity that the given one started last, started in turn. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) throws InterruptedException {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails if the last activity started was another class.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** A row of the list as its adapter shows it. */
    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row.
        return list.getAdapter().getView(position, null, list);
    }

    /** The text of the view with that id, inside the given view or window. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Registers this phone's customer with the server, the way the sign-up screen does. */
    protected static String registerOnServer(String name) throws Exception {
        // The data is sent as written. Spaces are already "+" and @ is "%40"; the name goes in
        // raw, so it must hold no & or =. fcm_id is sent empty.
        String reply = new HTTPHandler().getResponse(Constants.CUSTOMER_REGISTER, "cus_imei=" + DEVICE_ID
                + "&cus_name=" + name + "&cus_email=a%40b.c&cus_mobile=9876543210&cus_landmark=Park"
                + "&cus_address=1+Main+Road&cus_delivery_range=Within+2+km&fcm_id=");
        // Throws if the reply has no cus_id.
        return new JSONObject(reply).getString("cus_id");
    }

    /** Answers the dialog now shown with its positive button, and waits out what that starts. */
    protected static void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One second of main-looper time covers delayed work the button starts, before background
        // tasks are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    /** The menu of the activity's action bar, as the app filled it. */
    protected static Menu optionsMenu(Activity activity) throws InterruptedException {
        // Settles first because the menu is filled by work still queued after start.
        settle();
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    /** Grants what the activity asked for last, and answers its request as the phone does. */
    protected void grantRequestedPermission(Activity activity) throws InterruptedException {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Answers with a single grant, so it fits requests for one permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String today(int addDays) {
        // Days from now in the phone's zone, in the dd-MM-yyyy form the cart dates use. today(1)
        // is tomorrow.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + addDays * 86400000L));
    }
}
