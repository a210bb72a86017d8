/*
 * Drives the location service through its static start and stop entry points and through local
 * broadcasts, then checks what it reports back. Every broadcast the service sends on the
 * taskExecuted action lands in sent, and the helpers pick statuses, errors and locations out of it
 * by their command extra; errors handed straight to the listener land in listenerErrors. A test
 * calls start, runs the service from the intent Android recorded, then sends commands, idling the
 * main looper after each step so queued broadcasts are delivered. setUp rebuilds the broadcast
 * manager before registering the receiver, and tearDown destroys any service a test left running.
 */
package es.zaltaren.sdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.internal.PositioningListener;
import es.zaltaren.sdk.internal.PositioningStatus;
import es.zaltaren.sdk.model.location.Location;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ZaltarenLocationServiceTest {

    private Application app;
    private LocationManager locationManager;
    /**
     * Kept in arrival order. lastError and lastStatus read the newest entry, and the first test
     * reads index 0 as the service's first broadcast.
     */
    private final List<Intent> sent = new ArrayList<>();
    private final List<Error> listenerErrors = new ArrayList<>();
    /**
     * Set by runStartedService. A test that destroys the service itself sets this back to null so
     * tearDown does not destroy it twice.
     */
    private ServiceController<ZaltarenLocationService> controller;

    private final BroadcastReceiver taskExecuted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sent.add(intent);
        }
    };

    private final PositioningListener listener = new PositioningListener() {
        @Override public void onLocation(Location loc) { }
        @Override public void onStatusChanged(PositioningStatus statusType) { }
        @Override public void onError(Error error) { listenerErrors.add(error); }
    };

    @Before
    public void setUp() throws ReflectiveOperationException {
        // LocalBroadcastManager keeps one instance, bound to the first test's application, in a static field.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location is on in every test unless the test turns it off, as the 8002 test does after
        // this runs.
        shadowOf(locationManager).setLocationEnabled(true);
        // Registered before any test starts the service, so none of its broadcasts are missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(taskExecuted, new IntentFilter("taskExecuted"));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        LocalBroadcastManager.getInstance(app).unregisterReceiver(taskExecuted);
    }

    /**
     * Builds a request with an optional route id. The flag chooses whether start runs the service
     * in the foreground.
     */
    private static LocationRequest request(boolean foreground, String routeId) {
        return new LocationRequest.Builder(null).routeId(routeId).useForegroundService(foreground).build();
    }

    /** Starts the service the way {@link ZaltarenLocationService#start} asked Android to. */
    private ZaltarenLocationService runStartedService() {
        // Takes the intent that start handed to Android. It must name this service class, or the
        // assertion fails before the service is built.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, ZaltarenLocationService.class), started.getComponent());
        // The service is built with that same intent so its extras reach onStartCommand; start id
        // 1 marks the first start.
        controller = Robolectric.buildService(ZaltarenLocationService.class, started).create().startCommand(0, 1);
        // Runs the work the start posted, so its first broadcasts are already in sent when this
        // returns.
        idle();
        return controller.get();
    }

    private ZaltarenLocationService runServiceWith(LocationRequest request) {
        ZaltarenLocationService.start(app, request, listener);
        return runStartedService();
    }

    /**
     * Sends a command the way a caller would. sessionId 7 is the value the location test later
     * reads back from the reported Location.
     */
    private void command(int command) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("fromActivityToServiceCommIntent")
                .putExtra("command", command).putExtra("sessionId", 7L));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Intents without a command extra read as -1 and are filtered out along with every other
     * command.
     */
    private List<Intent> sentWithCommand(int command) {
        List<Intent> out = new ArrayList<>();
        for (Intent i : sent) {
            if (i.getIntExtra("command", -1) == command) out.add(i);
        }
        return out;
    }

    /**
     * Fails the test when no error was broadcast; otherwise returns the latest one.
     */
    private Error lastError() {
        List<Intent> errors = sentWithCommand(ZaltarenLocationService.CALLER_ERROR_COMMAND);
        assertFalse("an error was broadcast", errors.isEmpty());
        return errors.get(errors.size() - 1).getParcelableExtra("error");
    }

    /**
     * The status travels as an enum ordinal, so tests compare it with PositioningStatus ordinals.
     */
    private int lastStatus() {
        List<Intent> statuses = sentWithCommand(ZaltarenLocationService.CALLER_STATUS_COMMAND);
        assertFalse("a status was broadcast", statuses.isEmpty());
        return statuses.get(statuses.size() - 1).getIntExtra("status", -1);
    }

    @Test
    public void startRunsTheServiceInTheBackgroundWithTheRequest() {
        ZaltarenLocationService.start(app, request(false, "r1"), listener);
        ZaltarenLocationService service = runStartedService();

        // Once the service has run, its first broadcast carries this param1 extra.
        assertEquals("valueOfParam1", sent.get(0).getStringExtra("param1"));
        // A background start shows no foreground notification and takes no wake lock.
        assertNull(shadowOf(service).getLastForegroundNotification());
        assertNull(ShadowPowerManager.getLatestWakeLock());
        assertTrue(listenerErrors.isEmpty());
    }

    @Test
    public void foregroundStartHoldsAWakeLockAndShowsTheNotificationUntilDestroyed() {
        ZaltarenLocationService.start(app, request(true, null), listener);
        ZaltarenLocationService service = runStartedService();

        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // The notification must use this id, and its channel must exist, because the channel id is
        // looked up in NotificationManager below.
        assertEquals(191919, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertNotNull(app.getSystemService(android.app.NotificationManager.class)
                .getNotificationChannel(notification.getChannelId()));

        // a second start holds one lock, not two
        ZaltarenLocationService.start(app, request(true, null), listener);
        // A second start reaches the same service with start id 2. The lock from the first start
        // is released and a new one taken, so only one is held at a time.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertFalse(wakeLock.isHeld());
        wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        controller.destroy();
        // Cleared so tearDown does not destroy the service again.
        controller = null;
        // Destroying releases the lock and takes the service out of the foreground.
        assertFalse(wakeLock.isHeld());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void refusedStartReportsError8010ToTheListener() {
        // A context whose startService throws, the way the platform refuses to start a service
        // from the background.
        Context refusing = new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service: app is in background");
            }
        };
        // start is expected to catch the throw and report it to the listener at once, so no looper
        // idle is needed before the checks.
        ZaltarenLocationService.start(refusing, request(false, null), listener);

        assertEquals(1, listenerErrors.size());
        assertEquals(8010, listenerErrors.get(0).getCode());
        assertEquals(Error.Domain.LOCATION, listenerErrors.get(0).getDomain());
    }

    @Test
    public void stopStopsTheService() {
        // Nothing is started first: stop only asks Android to stop the service, and the shadow
        // records that request.
        ZaltarenLocationService.stop(app);

        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(new ComponentName(app, ZaltarenLocationService.class), stopped.getComponent());
    }

    @Test
    public void startCommandBroadcastsRunningThenTheDeviceLocations() {
        // Fine location is granted here. Without it the start command fails with 8001, as a later
        // test shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        runServiceWith(request(false, null));
        command(ZaltarenLocationService.ACTION_START_POSITIONING);
        assertEquals(PositioningStatus.RUNNING.ordinal(), lastStatus());

        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.4168);
        fix.setLongitude(-3.7038);
        fix.setAccuracy(5f);
        fix.setTime(1_700_000_000_000L);
        // The simulated fix reaches the service's GPS listener, and idling then delivers the
        // location broadcast.
        shadowOf(locationManager).simulateLocation(fix);
        idle();

        List<Intent> locations = sentWithCommand(ZaltarenLocationService.CALLER_LOCATION_COMMAND);
        assertEquals(1, locations.size());
        Location loc = locations.get(0).getParcelableExtra("location");
        assertEquals(40.4168, loc.getLatitude(), 1e-9);
        assertEquals(-3.7038, loc.getLongitude(), 1e-9);
        // The session id comes from the command's sessionId extra, not from the fix.
        assertEquals(7L, loc.getSessionId());
    }

    @Test
    public void stopCommandBroadcastsStoppedEndsUpdatesAndStopsTheService() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ZaltarenLocationService service = runServiceWith(request(false, null));
        command(ZaltarenLocationService.ACTION_START_POSITIONING);
        // The start command registered a GPS update listener, so the stop below has something to
        // remove.
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

        command(ZaltarenLocationService.ACTION_STOP_POSITIONING);

        assertEquals(PositioningStatus.STOPPED.ordinal(), lastStatus());
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The receivers are gone: a new start command is not handled.
        sent.clear();
        // sent was cleared just before, so any broadcast seen now would come from a receiver that
        // is still registered.
        command(ZaltarenLocationService.ACTION_START_POSITIONING);
        assertTrue(sent.isEmpty());
    }

    @Test
    public void startCommandWithoutFineLocationBroadcastsError8001AndStops() {
        // No permission is granted here, unlike the other command tests.
        ZaltarenLocationService service = runServiceWith(request(false, null));
        command(ZaltarenLocationService.ACTION_START_POSITIONING);

        assertEquals(8001, lastError().getCode());
        assertEquals(PositioningStatus.STOPPED.ordinal(), lastStatus());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void startCommandWithLocationOffBroadcastsError8002AndStops() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Turns location off after setUp turned it on. The permission is granted, so the 8002 path
        // is taken rather than 8001.
        shadowOf(locationManager).setLocationEnabled(false);
        ZaltarenLocationService service = runServiceWith(request(false, null));
        command(ZaltarenLocationService.ACTION_START_POSITIONING);

        assertEquals(8002, lastError().getCode());
        // No GPS listener was registered.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void requestUpdateOutsideABuildingReportsError1ToThatRoute() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        runServiceWith(request(false, "route-9"));
        command(ZaltarenLocationService.ACTION_START_POSITIONING);

        // The update names route-9, the route this run started with, so the service handles it and
        // reports error 1.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("updateLocationRequestIntent")
                .putExtra("es.zaltaren.sdk.EXTRA_LOCATION_REQUEST", request(false, "route-9")));
        idle();

        Error error = lastError();
        assertEquals(1, error.getCode());
        assertEquals(Error.Domain.LOCATION, error.getDomain());
        // An update for another route reaches no run.
        sent.clear();
        // A route id that matches no running request produces no broadcast.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("updateLocationRequestIntent")
                .putExtra("es.zaltaren.sdk.EXTRA_LOCATION_REQUEST", request(false, "other")));
        idle();
        assertTrue(sent.isEmpty());
    }
}
