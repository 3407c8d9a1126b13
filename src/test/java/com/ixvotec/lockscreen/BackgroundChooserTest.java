/*
 * Runs ConfigureLockScreenActivity under Robolectric. Each test opens it with a goNext extra,
 * clicks a button, and answers its startActivityForResult requests through the shadow. It then
 * checks which preferences were written and which screen opened next. With "Y" the next screen is
 * the gesture setup; with "N" the activity finishes. cropAndContinue is the step shared by the
 * gallery and camera paths: it checks the 9:16 crop request, answers it, and checks what was
 * stored.
 */
package com.ixvotec.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ixvotec.lockscreen.app.App;
import com.ixvotec.lockscreen.util.Utils;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BackgroundChooserTest {

    /**
     * The cast holds only because the manifest's application class is App.
     */
    final App app = (App) RuntimeEnvironment.getApplication();

    ConfigureLockScreenActivity open(String goNext) {
        Intent intent = new Intent(app, ConfigureLockScreenActivity.class).putExtra("goNext", goNext);
        // setup runs create, start and resume, so the buttons and pager are ready to click.
        return Robolectric.buildActivity(ConfigureLockScreenActivity.class, intent).setup().get();
    }

    String stored(String key) {
        // Each value lives in a preferences file named like its key; for example "from" is stored
        // in file "from".
        return Utils.LoadPreferences(key, key, app);
    }

    /** Answers the crop that the chooser asked for and returns the next screen it opened. */
    Intent cropAndContinue(ConfigureLockScreenActivity activity, Uri source) {
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(source, crop.getData());
        assertEquals(9, crop.getIntExtra("aspect_x", 0));
        assertEquals(16, crop.getIntExtra("aspect_y", 0));
        // The output Uri is chosen by the chooser. Sending it back as the result is what must end
        // up stored as url_cust.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        assertEquals("custom", stored("from"));
        assertEquals(cropped.toString(), stored("url_cust"));
        // The screen the chooser opened after a successful crop.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void selectStoresTheBundledImageAndOpensGestureSetup() {
        ConfigureLockScreenActivity activity = open("Y");
        // One pager page per bundled image.
        assertEquals(Utils.images.length, activity.imageViewPager.getAdapter().getCount());
        // Page 2 must come back both as the stored string "2" and as the int extra 2.
        activity.imageViewPager.setCurrentItem(2);
        activity.selectBtn.performClick();

        // "preDefie" marks a bundled image; a cropped one is marked "custom".
        assertEquals("preDefie", stored("from"));
        assertEquals("2", stored("pos_pre"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfigureLockScreenGestureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("preDefie", next.getStringExtra("from"));
        assertEquals(2, next.getIntExtra("pos_pre", -1));
    }

    @Test
    public void selectInChangeModeRebindsAndCloses() {
        // prepare runs the app's service setup, so choosing in "N" mode has a LockerService to
        // stop.
        app.prepare();
        ConfigureLockScreenActivity activity = open("N");
        activity.selectBtn.performClick();
        // In change mode the chooser closes instead of opening the gesture setup.
        assertTrue(activity.isFinishing());
        assertEquals("com.ixvotec.lockscreen.service.LockerService",
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void galleryPickIsCroppedToTheScreenRatio() {
        ConfigureLockScreenActivity activity = open("Y");
        activity.galleryBtn.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The pick is answered with the photo as data. The chooser must then ask for a crop of
        // that same Uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        Intent next = cropAndContinue(activity, photo);
        assertEquals(ConfigureLockScreenGestureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("custom", next.getStringExtra("from"));
    }

    /** The device's media scanner, which Android asks for a camera's file:// output: it finds the file. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns the requested path as a file Uri under EXTRA_STREAM, so every scan request finds
         * its file.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle found = new Bundle();
            found.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return found;
        }
        /**
         * Only call carries behaviour; these return null or 0.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraPhotoIsCroppedLikeAGalleryPick() {
        // Registered before the activity starts, so the camera-result path can reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        app.prepare();
        ConfigureLockScreenActivity activity = open("N");
        activity.cameraBtn.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera must be told to write bg.png in the app's files directory. File(parent,
        // "/bg.png") still resolves inside that directory despite the leading slash.
        Uri photo = Uri.fromFile(new File(activity.getFilesDir(), "/bg.png"));
        assertEquals(photo, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera result carries no data intent, so the crop source must be the Uri the chooser
        // put in EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        cropAndContinue(activity, photo);
        // In "N" mode a successful crop ends with this toast and the activity closing.
        assertEquals("Lock screen image selected.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cropErrorShowsItsMessage() {
        ConfigureLockScreenActivity activity = open("Y");
        activity.galleryBtn.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x/1")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Failure is reported as Crop.RESULT_ERROR with an exception in the "error" extra; its
        // message must reach the toast.
        shadowOf(activity).receiveResult(crop, Crop.RESULT_ERROR, new Intent().putExtra("error", new RuntimeException("No image")));
        assertEquals("No image", ShadowToast.getTextOfLatestToast());
        // Nothing was stored, so the never-written key reads back as "".
        assertEquals("", stored("url_cust"));
    }

    @Test
    public void ratioReducesToLowestTermsAndKeepsTheLastOneForZero() {
        ConfigureLockScreenActivity activity = open("Y");
        // 1080:1920 divided by the gcd 120 gives 9:16.
        activity.ratio(1080, 1920);
        assertEquals(9, activity.ratioX);
        assertEquals(16, activity.ratioY);
        // 0:0 has no ratio, so the previous 9:16 must stay.
        activity.ratio(0, 0);
        assertEquals(9, activity.ratioX);
        assertEquals(16, activity.ratioY);
    }
}
