/*
 * Robolectric tests that click MainActivity's settings rows and then check the stored preferences,
 * the switch states, and which activities and services were started or stopped. Each test opens a
 * fresh activity through open(), while store() and stored() write and read preferences through
 * Utils, passing the key twice. Flags stored before open() decide how the switches start. Flags
 * stored later are seen by later clicks on the same activity.
 */
package com.ixvotec.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.ixvotec.lockscreen.app.App;
import com.ixvotec.lockscreen.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    final App app = (App) RuntimeEnvironment.getApplication();

    void store(String key, String value) {
        Utils.SavePreferences(key, key, value, app);
    }

    String stored(String key) {
        return Utils.LoadPreferences(key, key, app);
    }

    MainActivity open() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its switches already show the stored flags when it is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void switchesFollowStoredFlags() {
        MainActivity fresh = open();
        assertFalse(fresh.enableSwitch.isCheck());
        assertFalse(fresh.patternSwitch.isCheck());
        assertTrue("an unset stroke flag shows the stroke", fresh.showGestureStrokeSwitch.isCheck());

        // The lock flag's value is the key name followed by Y or N, unlike the other flags, which
        // are plain Y or N.
        store("isLOCKED", "isLOCKEDY");
        store("asdCol", "Y");
        store("shwStrk", "N");
        MainActivity set = open();
        assertTrue(set.enableSwitch.isCheck());
        assertTrue(set.patternSwitch.isCheck());
        assertFalse(set.showGestureStrokeSwitch.isCheck());
    }

    @Test
    public void enableRowOpensChooserThenDisablesAndUnbinds() {
        MainActivity activity = open();
        activity.enableSwitch.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfigureLockScreenActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals("Y", chooser.getStringExtra("goNext"));

        app.prepare();
        activity.enableView.performClick();
        assertEquals("isLOCKEDN", stored("isLOCKED"));
        assertFalse(activity.enableSwitch.isCheck());
        assertEquals("com.ixvotec.lockscreen.service.LockerService",
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void configuredOnlyRowsAreRefusedUntilTheLockIsSet() {
        MainActivity activity = open();
        int[] rows = {R.id.changeLockGestureTextView, R.id.changeLockBackgroundTextView, R.id.appShortcutTextView};
        for (int row : rows) {
            activity.findViewById(row).performClick();
            assertEquals("Please configure lock screen first.", ShadowToast.getTextOfLatestToast());
            // getNextStartedActivity removes the intent it returns, so null here means this click
            // started nothing.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        // The same activity is reused after storing, so these rows must read the lock flag when
        // clicked, not when the activity was created.
        store("isLOCKED", "isLOCKEDY");
        Class<?>[] screens = {ConfigureLockScreenGestureActivity.class, ConfigureLockScreenActivity.class, AllAppsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void patternRowOpensSetupAndTurnsOff() {
        MainActivity activity = open();
        activity.secondaryPatternView.performClick();
        assertEquals(ConfigurePatternActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.secondaryPatternView.performClick();
        assertEquals("N", stored("asdCol"));
        assertFalse(activity.patternSwitch.isCheck());
    }

    @Test
    public void strokeRowStoresTheFlagAndRebuildsTheLockInPatternMode() {
        MainActivity activity = open();
        activity.showGestureStrokeView.performClick();
        assertEquals("N", stored("shwStrk"));
        // The stroke flag starts unset, which shows as on, so this click stores N; with asdCol
        // unset, no service is stopped.
        assertNull(shadowOf(app).getNextStoppedService());

        store("asdCol", "Y");
        app.prepare();
        activity.showGestureStrokeView.performClick();
        assertEquals("Y", stored("shwStrk"));
        assertTrue(activity.showGestureStrokeSwitch.isCheck());
        assertTrue("the lock is rebuilt", shadowOf(app).getNextStoppedService() != null);
    }

    @Test
    public void colourDialogStoresTheColourTheUserSet() {
        MainActivity activity = open();
        activity.gestureStrokeColorTextView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The ColorSelector stub's layout holds the preview at index 0, then the red, green and
        // blue sliders, so child 1 is the red slider.
        ViewGroup sliders = (ViewGroup) shadowOf(dialog).getView();
        ((SeekBar) sliders.getChildAt(1)).setProgress(255);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog hands button clicks to the main looper, so the listener runs, and the colour
        // is stored, only after idling.
        shadowOf(Looper.getMainLooper()).idle();

        int green = activity.getResources().getColor(R.color.theme_green);
        // The dialog opens at theme_green when no colour is stored, and red at 255 sets bits 16 to
        // 23, so an opening colour of 0xFF00AA00 would be stored as the decimal string of
        // 0xFFFFAA00.
        assertEquals(String.valueOf(green | 0x00FF0000), stored("stoekCol"));
    }

    @Test
    public void proximityRowFlipsItsSwitch() {
        MainActivity activity = open();
        // A click on the switch reaches its parent row, so both clicks run the same toggle: off to
        // on, then back to off.
        activity.proximityLockSwitch.performClick();
        assertTrue(activity.proximityLockSwitch.isCheck());
        activity.proximityScreenLockerView.performClick();
        assertFalse(activity.proximityLockSwitch.isCheck());
    }
}
