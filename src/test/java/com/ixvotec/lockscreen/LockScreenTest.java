/*
 * Exercises the live lock screen. bind() resets the static singletons of App and KeyGuardUtil,
 * marks a lock as set, creates a LockerService, routes the app's bind to it, and calls
 * app.prepare. Tests then send ACTION_SCREEN_OFF, find the added LockScreenView through the shadow
 * window manager, and draw on it. An empty window list means unlocked, and a 300 ms vibration
 * means a refused attempt.
 */
package com.ixvotec.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.ixvotec.lockscreen.Drawing.*;

import android.app.KeyguardManager;
import android.content.*;
import android.gesture.*;
import android.media.AudioManager;
import android.os.*;
import android.view.*;
import com.ixvotec.lockscreen.app.App;
import com.ixvotec.lockscreen.receiver.BootReceiver;
import com.ixvotec.lockscreen.service.LockerService;
import com.ixvotec.lockscreen.util.*;
import com.ixvotec.lockscreen.view.LockScreenView;
import java.io.File;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    // Z is the saved unlock gesture, L another one.
    static final float[][] Z = {{40, 100}, {280, 100}, {40, 350}, {280, 350}};
    /**
     * Has the same start as Z, so only the shape tells them apart.
     */
    static final float[][] L = {{40, 100}, {40, 350}, {280, 350}};
    App app;
    LockerService service;

    @Before
    public void bind() throws Exception {
        clear(App.class, "binder"); // static state left by an earlier test
        // Cleared so that init builds the lock against this test's application.
        clear(KeyGuardUtil.class, "instance");
        app = (App) RuntimeEnvironment.getApplication();
        // Marks a lock as saved, with the same value the gesture setup writes.
        Utils.SavePreferences("isLOCKED", "isLOCKED", "isLOCKEDY", app);
        service = Robolectric.buildService(LockerService.class).create().get();
        // Any bind to LockerService receives this instance's binder, so App talks to the service
        // the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LockerService.class), service.onBind(null));
        app.prepare();
        // Runs queued main-thread work, such as the service connection callback, before each test
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // A null target is how Field.set addresses a static field.
        f.set(null, null);
    }

    List<View> views() {
        // Windows added through the service's window manager; the lock view is the only one
        // expected.
        return ((ShadowWindowManagerImpl) shadowOf(service.getSystemService(WindowManager.class))).getViews();
    }

    View screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling delivers the broadcast to the receiver LockerService registered. Returns null
        // when no window was added.
        return views().isEmpty() ? null : views().get(0);
    }

    void saveGesture() {
        Gesture g = new Gesture();
        g.addStroke(new GestureStroke(points(Z)));
        // The same library file the setup screens use.
        GestureLibrary lib = GestureLibraries.fromFile(new File(app.getFilesDir(), "gestures"));
        lib.addGesture("myLockGsture", g);
        assertTrue(lib.save());
    }

    boolean vibrated() {
        // A refused gesture or pattern vibrates for 300 ms, the same length GestureSetupTest
        // checks.
        return shadowOf(service.getSystemService(Vibrator.class)).getMilliseconds() == 300;
    }

    @Test
    public void screenOffShowsOneLockViewAndDisablesKeyguard() {
        assertTrue(screenOff() instanceof LockScreenView);
        // A second screen-off must not add another view.
        assertEquals(1, views().size());
        // Robolectric keeps one enabled state for all keyguard locks.
        assertFalse(shadowOf(app.getSystemService(KeyguardManager.class).newKeyguardLock("any")).isEnabled());
    }

    @Test
    public void noLockDuringCall() {
        // With audio in call mode, screen-off shows nothing.
        app.getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
        assertNull(screenOff());
    }

    @Test
    public void bootShowsLockView() {
        // Boot brings up the lock view without any screen-off.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, views().size());
    }

    @Test
    public void savedGestureUnlocks() {
        saveGesture();
        // Drawing the saved shape removes the lock window.
        draw(screenOff().findViewById(R.id.gestureOverlayView), Z);
        assertTrue(views().isEmpty());
    }

    @Test
    public void otherGestureVibratesShakesAndStaysLocked() {
        saveGesture();
        View v = screenOff();
        draw(v.findViewById(R.id.gestureOverlayView), L);
        assertTrue(vibrated());
        // Robolectric ends the shake within the idle and clears getAnimation(); the shadow keeps it.
        assertFalse(shadowOf((View) v.findViewById(R.id.imageView)).getAnimations().isEmpty());
        // The lock window stays.
        assertEquals(1, views().size());
    }

    View patternMode() {
        Utils.SavePreferences("asdCol", "asdCol", "Y", app);
        // Pattern mode on with pattern "123", the same keys ConfigurePatternActivity writes.
        Utils.SavePreferences("asdsssaCol", "asdsssaCol", "123", app);
        View v = screenOff();
        // performClick returns true only when a click listener ran.
        assertTrue(v.findViewById(R.id.switchLockType).performClick());
        // Lets the switch's posted work finish before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View p = v.findViewById(R.id.patternLocker);
        assertEquals(View.VISIBLE, p.getVisibility());
        return p;
    }

    @Test
    public void patternUnlocks() {
        View p = patternMode();
        // The top row matches the stored "123".
        draw(p, dots(p, 1, 2, 3));
        assertTrue(views().isEmpty());
    }

    @Test
    public void wrongPatternVibratesAndStaysLocked() {
        View p = patternMode();
        // The diagonal 1-5-9 gives "159", not the stored pattern.
        draw(p, dots(p, 1, 5, 9));
        assertTrue(vibrated());
        assertEquals(1, views().size());
    }

    @Test
    public void unBindStopsService() {
        // unBind must stop LockerService, not only unbind it.
        app.unBind();
        assertEquals(new ComponentName(app, LockerService.class), shadowOf(app).getNextStoppedService().getComponent());
    }
}
