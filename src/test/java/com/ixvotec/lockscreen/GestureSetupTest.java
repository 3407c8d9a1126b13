/*
 * Covers the setup screens. ConfigureLockScreenGestureActivity and ConfigurePatternActivity each
 * need the same drawing twice before they show save. ShortcutGestureActivity, reached by picking a
 * row in AllAppsActivity, saves a gesture under a package name. All gesture screens share the
 * "gestures" library file, which tests read back with library(); the lock gesture lives under
 * "myLockGsture" and shortcuts under their package name.
 */
package com.ixvotec.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.gesture.*;
import android.os.*;
import android.view.View;
import android.widget.TextView;
import com.ixvotec.lockscreen.service.LockerService;
import com.ixvotec.lockscreen.util.Utils;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class GestureSetupTest {
    // Stroke corners. Repeats are a bit off, as by hand: an exact copy scores NaN.
    static final float[][] Z = {{60, 60}, {260, 60}, {60, 260}, {260, 260}}, Z2 = {{64, 58}, {262, 66}, {58, 262}, {264, 256}};
    /**
     * V is a clearly different shape from Z, and V2 its near copy.
     */
    static final float[][] V = {{60, 60}, {160, 260}, {260, 60}}, V2 = {{58, 64}, {164, 256}, {262, 58}};
    /**
     * A package the tests install in the shadow package manager.
     */
    static final String PKG = "com.example.notes";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The library file every gesture screen writes to.
     */
    final File file = new File(app.getFilesDir(), "gestures");

    static void draw(Activity a, float[][] corners) {
        Drawing.draw(a.findViewById(R.id.gestureOverlayView), corners);
    }

    static void pattern(Activity a, int... dots) {
        View v = a.findViewById(R.id.patternLocker);
        Drawing.draw(v, Drawing.dots(v, dots));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static boolean saveShown(Activity a) {
        return a.findViewById(R.id.save).getVisibility() == View.VISIBLE;
    }

    GestureLibrary library() {
        GestureLibrary lib = GestureLibraries.fromFile(file);
        // load returns false when the file is missing, so this also checks that the file exists.
        assertTrue(lib.load());
        return lib;
    }

    Activity gestureSetup() {
        // "preDefie" with pos_pre 1 matches what the chooser sends after a bundled image is
        // picked.
        Intent i = new Intent(app, ConfigureLockScreenGestureActivity.class).putExtra("from", "preDefie").putExtra("pos_pre", 1);
        return Robolectric.buildActivity(ConfigureLockScreenGestureActivity.class, i).setup().get();
    }

    @Test
    public void gestureDrawnTwiceIsSavedAndLocks() {
        assertFalse(file.exists());
        Activity a = gestureSetup();
        // Opening the screen alone creates an empty library file.
        assertTrue(library().getGestureEntries().isEmpty());
        draw(a, Z);
        // One drawing is not enough; save appears only after the second, near-identical one.
        assertFalse(saveShown(a));
        draw(a, Z2);
        assertTrue(saveShown(a));
        click(a, R.id.save);
        assertTrue(library().getGestureEntries().contains("myLockGsture"));
        // Saving also writes the lock flag "isLOCKEDY".
        assertEquals("isLOCKEDY", Utils.LoadPreferences("isLOCKED", "isLOCKED", app));
        // It then starts LockerService and closes the screen.
        assertEquals(new ComponentName(app, LockerService.class), shadowOf(app).getNextStartedService().getComponent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void differentGestureVibratesAndRetryStartsOver() {
        // A stored lock gesture, so the test can check that retry leaves it alone.
        saveLockGesture();
        Activity a = gestureSetup();
        draw(a, Z);
        draw(a, V);
        // A different second drawing vibrates for 300 ms and keeps save hidden.
        assertEquals(300, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertFalse(saveShown(a));
        click(a, R.id.retry);
        // Retry discards the drawn attempts but keeps the stored entry.
        assertTrue(library().getGestureEntries().contains("myLockGsture"));
        // After retry, two fresh matching drawings are needed again.
        draw(a, V);
        assertFalse(saveShown(a));
        draw(a, V2);
        assertTrue(saveShown(a));
    }

    @Test
    public void patternDrawnTwiceIsSaved() {
        Activity a = Robolectric.buildActivity(ConfigurePatternActivity.class).setup().get();
        // Dots 1, 2, 3 are the top row, which the view reports as "123".
        pattern(a, 1, 2, 3);
        pattern(a, 1, 2, 3);
        assertTrue(saveShown(a));
        click(a, R.id.save);
        assertEquals("123", Utils.LoadPreferences("asdsssaCol", "asdsssaCol", app));
        // Saving also sets "asdCol" to "Y".
        assertEquals("Y", Utils.LoadPreferences("asdCol", "asdCol", app));
    }

    @Test
    public void patternTooShortMismatchAndRetry() {
        Activity a = Robolectric.buildActivity(ConfigurePatternActivity.class).setup().get();
        // Two dots are refused while three are accepted, so the minimum length here is three.
        pattern(a, 1, 2);
        assertEquals("Pattern too short. Try again.", ShadowToast.getTextOfLatestToast());
        pattern(a, 1, 2, 3);
        // The bottom row does not match the first attempt.
        pattern(a, 7, 8, 9);
        assertEquals("Pattern mismatch. Try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(saveShown(a));
        click(a, R.id.retry);
        // Retry puts the prompt back to its starting text.
        assertEquals("Set unlock pattern", ((TextView) a.findViewById(R.id.infoView)).getText().toString());
    }

    // Installs a launchable app, picks it in AllAppsActivity and opens what that starts.
    Activity shortcut() {
        PackageInfo info = new PackageInfo();
        info.applicationInfo = new ApplicationInfo();
        // The name is set on both objects because AllAppsActivity reads installed applications,
        // not packages.
        info.packageName = info.applicationInfo.packageName = PKG;
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        pm.addActivityIfNotPresent(main);
        // A MAIN/LAUNCHER activity gives the package the launch intent that AllAppsActivity
        // requires to list it.
        pm.addIntentFilterForActivity(main, launcher);

        AllAppsActivity all = Robolectric.buildActivity(AllAppsActivity.class).setup().get();
        // Other launchable packages may be listed too, so the row is found by package name.
        int index = AllAppsActivity.applist.stream().map(i -> i.packageName).toList().indexOf(PKG);
        shadowOf(all.getListView()).performItemClick(index);
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(ShortcutGestureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(index, next.getIntExtra("pos", -1));
        // The shortcut screen is opened with the exact intent AllAppsActivity started.
        return Robolectric.buildActivity(ShortcutGestureActivity.class, next).setup().get();
    }

    void saveLockGesture() {
        GestureLibrary lib = GestureLibraries.fromFile(file);
        Gesture g = new Gesture();
        g.addStroke(new GestureStroke(Drawing.points(Z)));
        lib.addGesture("myLockGsture", g);
        assertTrue(lib.save());
    }

    @Test
    public void appShortcutGestureIsSaved() {
        saveLockGesture();
        Activity a = shortcut();
        // The package shown proves that "pos" indexed the right applist entry.
        assertEquals(PKG, ((TextView) a.findViewById(R.id.app_paackage)).getText().toString());
        draw(a, V);
        click(a, R.id.save);
        assertTrue(library().getGestureEntries().contains(PKG));
        // The shortcut is stored beside the lock gesture, not in place of it.
        assertTrue(library().getGestureEntries().contains("myLockGsture"));
    }

    @Test
    public void newShortcutReplacesOldAndRetryRemovesIt() {
        saveLockGesture();
        Activity a = shortcut();
        draw(a, V);
        click(a, R.id.save);
        // The same app is picked again, this time with a different shape.
        a = shortcut();
        draw(a, Z);
        click(a, R.id.save);
        // Saving again replaces the old gesture: one entry under the package, not two.
        assertEquals(1, library().getGestures(PKG).size());
        click(a, R.id.retry);
        // getGestures returns null once the name has no entry, so retry removed it completely.
        assertNull(library().getGestures(PKG));
        assertTrue(library().getGestureEntries().contains("myLockGsture"));
    }
}
