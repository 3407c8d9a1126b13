/*
 * Lets the user draw a gesture for one app, picked by index from AllAppsActivity.applist, and
 * store it in the gesture library file named gestures under that app's package name. onCreate
 * loads the library if the file exists and shows the app's label, package name and icon. Each
 * drawn gesture is added to a freshly loaded library in memory, replacing that package's earlier
 * entry. Nothing reaches the file until save is pressed, which writes the library and closes the
 * screen, while retry removes the package's entry and writes at once.
 */
package com.ixvotec.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.lockscreen.interfaces.ScreenUnlockedDeligate;

import java.io.File;

public class ShortcutGestureActivity extends Activity implements GestureOverlayView.OnGesturePerformedListener {
    TextView appName = null;
    TextView packageName = null;
    ImageView iconview = null;
    GestureOverlayView gestureOverlayView;
    GestureLibrary gestureLib;
    TextView retry, save;
    ScreenUnlockedDeligate screenUnlockedDeligate = null;
    String from = "";
    int positionPredefined = 0;
    private PackageManager packageManager;
    /**
     * Package name of the chosen app, used as the gesture entry key; it stays empty until onCreate
     * sets it.
     */
    String pkg = "";
    LinearLayout buttonsView;

    View.OnClickListener retryHandler=new View.OnClickListener() {
        @Override
        public void onClick(View focusedView) {
            // Any failure, including a null gestureLib when the file was never found, is swallowed
            // and the toast shows anyway.
            try {
                gestureLib.removeEntry(pkg);
                gestureLib.save();
            } catch (Exception e) {

            }
            Toast.makeText(focusedView.getContext(), "Start drawing gesture now.", Toast.LENGTH_SHORT).show();
        }
    };

    View.OnClickListener saveHandler=new View.OnClickListener() {
        @Override
        public void onClick(View focusedView) {
            // finish() is reached only after the library is written. If gestureLib is still null
            // or the write fails, the screen stays open and says so.
            try {
                if (!gestureLib.save()) throw new IllegalStateException();

                Toast.makeText(focusedView.getContext(), "Gesture saved.", Toast.LENGTH_SHORT).show();

                finish();
            } catch (Exception e) {
                Toast.makeText(focusedView.getContext(), "Gesture not saved.", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shortcut_gesture);
        packageManager = getPackageManager();

        retry=(TextView) findViewById(R.id.retry);
        retry.setOnClickListener(retryHandler);
        save=(TextView) findViewById(R.id.save);
        save.setOnClickListener(saveHandler);


        appName = (TextView) findViewById(R.id.app_name);
        packageName = (TextView) findViewById(R.id.app_paackage);
        iconview = (ImageView) findViewById(R.id.app_icon);
        gestureOverlayView = (GestureOverlayView) findViewById(R.id.gestureOverlayView);
        gestureOverlayView.addOnGesturePerformedListener(this);
        init(ShortcutGestureActivity.this);

        // pos must index the same static list AllAppsActivity filled; with no list the screen
        // closes at once.
        if (getIntent() != null && AllAppsActivity.applist != null) {
            int pos = getIntent().getExtras().getInt("pos");
            build(AllAppsActivity.applist.get(pos));
            pkg=AllAppsActivity.applist.get(pos).packageName;
        } else {

            finish();
        }

    }


    void build(ApplicationInfo data) {
        appName.setText(data.loadLabel(packageManager));
        packageName.setText(data.packageName);
        iconview.setImageDrawable(data.loadIcon(packageManager));
    }


    // Stores the drawn gesture under the selected app's package name, replacing any earlier one.
    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        Log.wtf("onGesturePerformed", "...");

        // Reloading from the file on every gesture discards strokes held only in the previous
        // library object, so just the latest drawing is kept until save.
        boolean isloaded = false;
        File file = new File(overlay.getContext().getFilesDir(), "gestures");

        // Without the file nothing is added, and gestureLib keeps whatever init set, which may be
        // null.
        if (file.exists()) {
            gestureLib = GestureLibraries.fromFile(file);


            if (!gestureLib.load()) {
                Log.wtf("", "Finishing...");
                isloaded = false;
            } else {
                isloaded = true;
            }
        }
        Log.wtf("isloaded", "" + isloaded);
        if (isloaded) {

            try {
                // Removing first keeps one gesture per package; any exception from the removal is
                // ignored so the add still runs.
                gestureLib.removeEntry(pkg);
            } catch (Exception e) {

            }
            gestureLib.addGesture(pkg, gesture);


        }

    }


    /**
     * Loads the library once at start so retry and save have one to work on; the entry names are
     * only logged.
     */
    private void init(Context mContext) {
        File file = new File(mContext.getFilesDir(), "gestures");

        if (file.exists()) {
            gestureLib = GestureLibraries.fromFile(file);


            if (!gestureLib.load()) {
                Log.wtf("", "Finishing...");

            } else {

                for (String n : gestureLib.getGestureEntries()) {

                    Log.wtf("", "" + n);

                }
            }
        }
    }


}
