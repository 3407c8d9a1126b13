/*
 * Settings screen for the lock screen, where each row toggles a switch, writes a preference
 * through Utils, or opens a configuration activity, and one click handler tells the rows apart by
 * view id. onResume re-reads the stored values for the stroke, secondary-pattern and lock-enabled
 * switches, so whatever the launched activities wrote shows up on return. Changes to stroke
 * visibility or colour call app.unBind() then app.prepare() while the asdCol preference is Y. A
 * banner and an interstitial ad start loading in onCreate, and the interstitial is shown as soon
 * as it has loaded.
 */
package com.ixvotec.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.lockscreen.app.App;
import com.ixvotec.lockscreen.util.Utils;
import com.gc.materialdesign.views.Switch;
import com.gc.materialdesign.widgets.ColorSelector;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {

    static final int RESULT_ENABLE = 1;
    protected static final String TAG = MainActivity.class.getCanonicalName();
    private InterstitialAd interstitial;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty result is treated like Y, so the stroke switch is on until the user first turns
        // it off and N is stored.
        String showGestureStroke = Utils.LoadPreferences("shwStrk", "shwStrk", MainActivity.this);

        if (showGestureStroke.equals("Y")) {
            showGestureStrokeSwitch.setChecked(true);
        } else {
            if (showGestureStroke.equals("")) {
                showGestureStrokeSwitch.setChecked(true);
            } else {
                showGestureStrokeSwitch.setChecked(false);
            }
        }
        // Only an exact Y checks the pattern switch; any other value, including an unset one,
        // leaves it off.
        if (Utils.LoadPreferences("asdCol", "asdCol", MainActivity.this).equals("Y")) {
            patternSwitch.setChecked(true);
        } else {
            patternSwitch.setChecked(false);
        }
        // The lock flag carries its own prefix, isLOCKEDY or isLOCKEDN, rather than a bare Y/N
        // like the other preferences.
        if (Utils.LoadPreferences("isLOCKED", "isLOCKED", MainActivity.this).equals("isLOCKEDY")) {
            enableSwitch.setChecked(true);
        } else {
            enableSwitch.setChecked(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // app must be assigned before any click reaches viewClickHandler, which calls unBind and
        // prepare on it.
        app=(App) getApplication();

        enableView = (RelativeLayout) findViewById(R.id.enableView);
        secondaryPatternView = (RelativeLayout) findViewById(R.id.secondaryPatternView);
        proximityScreenLockerView = (RelativeLayout) findViewById(R.id.proximityScreenLockerView);
        showGestureStrokeView = (RelativeLayout) findViewById(R.id.showGestureStrokeView);

        // Rows and the text views below all share this one listener, which dispatches on the
        // clicked view's id.
        enableView.setOnClickListener(viewClickHandler);
        secondaryPatternView.setOnClickListener(viewClickHandler);
        proximityScreenLockerView.setOnClickListener(viewClickHandler);
        showGestureStrokeView.setOnClickListener(viewClickHandler);

        enableSwitch = (Switch) findViewById(R.id.enableSwitch);
        patternSwitch = (Switch) findViewById(R.id.patternSwitch);
        proximityLockSwitch = (Switch) findViewById(R.id.proximityScreenLockerSwitch);
        showGestureStrokeSwitch = (Switch) findViewById(R.id.showGestureStrokeSwitch);

        enableTextView = (TextView) findViewById(R.id.enableTextView);
        secondaryPatternTextView = (TextView) findViewById(R.id.secondaryPatternTextView);
        changeLockGestureTextView = (TextView) findViewById(R.id.changeLockGestureTextView);
        changeLockBackgroundTextView = (TextView) findViewById(R.id.changeLockBackgroundTextView);
        proximityLockTextView = (TextView) findViewById(R.id.proximityScreenLockerTextView);
        appShortcutTextView = (TextView) findViewById(R.id.appShortcutTextView);
        gestureStrokeColorTextView = (TextView) findViewById(R.id.gestureStrokeColorTextView);

        enableTextView.setOnClickListener(viewClickHandler);
        secondaryPatternTextView.setOnClickListener(viewClickHandler);
        changeLockGestureTextView.setOnClickListener(viewClickHandler);
        changeLockBackgroundTextView.setOnClickListener(viewClickHandler);
        appShortcutTextView.setOnClickListener(viewClickHandler);
        gestureStrokeColorTextView.setOnClickListener(viewClickHandler);

        // Create an ad.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.admob_app_id));
        // Create ad request.
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        adView.loadAd(adRequest);
        interstitial.loadAd(adRequest);
        // The listener is attached after loadAd is called; when loading completes it shows the
        // interstitial straight away, with no user action.
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                displayInterstitial();
            }
        });

    }

    /**
     * Invoke displayInterstitial() when you are ready to display an interstitial.
     */
    public void displayInterstitial() {
        // Calling this before the ad has loaded does nothing.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    App app;

    ImageView img;
    Switch enableSwitch, patternSwitch, proximityLockSwitch, showGestureStrokeSwitch;
    TextView enableTextView, secondaryPatternTextView, changeLockGestureTextView, changeLockBackgroundTextView,
            proximityLockTextView, appShortcutTextView, gestureStrokeColorTextView;

    RelativeLayout enableView, secondaryPatternView, proximityScreenLockerView, showGestureStrokeView;


    View.OnClickListener viewClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View focusedView) {

            switch (focusedView.getId()) {
                case R.id.enableView:
                    // Turning the lock off writes isLOCKEDN and unbinds at once. Turning it on
                    // only checks the switch and opens ConfigureLockScreenActivity with goNext=Y;
                    // nothing is saved here, so onResume unchecks the switch again on return
                    // unless isLOCKEDY has been written by then.
                    if (enableSwitch.isCheck()) {
                        Utils.SavePreferences("isLOCKED", "isLOCKED", "isLOCKEDN", focusedView.getContext());
                        enableSwitch.setChecked(false);
                        app.unBind();
                    } else if (!enableSwitch.isCheck()) {
                        enableSwitch.setChecked(true);
                        final Intent intent = new Intent(MainActivity.this, ConfigureLockScreenActivity.class);
                        intent.putExtra("goNext", "Y");

                        startActivity(intent);


                    }
                    break;
                case R.id.changeLockGestureTextView:

                    // This entry and the background and app-shortcut entries are only reachable
                    // while the lock flag reads isLOCKEDY; otherwise a toast asks the user to
                    // configure the lock first.
                    boolean isLocked = Utils.LoadPreferences("isLOCKED", "isLOCKED", focusedView.getContext()).equals("isLOCKEDY");
                    if(isLocked) {
                        final Intent in = new Intent(MainActivity.this, ConfigureLockScreenGestureActivity.class);
                        in.putExtra("from", "custom");
                        startActivity(in);
                    }else{
                        Toast.makeText(focusedView.getContext(),"Please configure lock screen first.",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.changeLockBackgroundTextView:
                    final boolean isLocked1 = Utils.LoadPreferences("isLOCKED", "isLOCKED", focusedView.getContext()).equals("isLOCKEDY");
                    if(isLocked1) {
                        Intent intent1 = new Intent(MainActivity.this, ConfigureLockScreenActivity.class);
                        intent1.putExtra("goNext", "N");

                        startActivity(intent1);
                    }else{
                        Toast.makeText(focusedView.getContext(),"Please configure lock screen first.",Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.secondaryPatternView:
                    // Works like the enable row: off is saved at once as N, on only opens
                    // ConfigurePatternActivity, and onResume sets the switch from asdCol on
                    // return.
                    if (patternSwitch.isCheck()) {
                        patternSwitch.setChecked(false);
                        Utils.SavePreferences("asdCol", "asdCol", "N", MainActivity.this);
                    } else if (!patternSwitch.isCheck()) {
                        patternSwitch.setChecked(true);
                        Intent patternIntent = new Intent(MainActivity.this, ConfigurePatternActivity.class);
                        startActivity(patternIntent);
                    }
                    break;
                case R.id.proximityScreenLockerView:
                    // Only the switch changes here; no preference is written and onResume does not
                    // set this switch.
                    if (proximityLockSwitch.isCheck()) {
                        proximityLockSwitch.setChecked(false);
                    } else if (!proximityLockSwitch.isCheck()) {
                        proximityLockSwitch.setChecked(true);
                    }
                    break;

                case R.id.appShortcutTextView:
                    final boolean isLocked2 = Utils.LoadPreferences("isLOCKED", "isLOCKED", focusedView.getContext()).equals("isLOCKEDY");
                    if(isLocked2) {
                        Intent allAppsIntent = new Intent(MainActivity.this, AllAppsActivity.class);
                        startActivity(allAppsIntent);
                    }else{
                        Toast.makeText(focusedView.getContext(),"Please configure lock screen first.",Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.gestureStrokeColorTextView:

                    // The colour is kept as the decimal string of an ARGB int, e.g. opaque green
                    // 0xFF00FF00 is stored as -16711936 and read back by Integer.parseInt; an
                    // empty value falls back to R.color.theme_green.
                    String s = Utils.LoadPreferences("stoekCol", "stoekCol", MainActivity.this);
                    int color = -1;
                    if (s.equals("")) {
                        color = getResources().getColor(R.color.theme_green);
                    } else {
                        color = Integer.parseInt(s);
                    }

                    ColorSelector colorSelector = new ColorSelector(focusedView.getContext(), color, new ColorSelector.OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int color) {
                            Utils.SavePreferences("stoekCol", "stoekCol", color + "", MainActivity.this);
                            // The app is unbound and then prepared again, in that order, only
                            // while asdCol is Y; otherwise the new colour is just stored.
                            if (Utils.LoadPreferences("asdCol", "asdCol", MainActivity.this).equals("Y")) {
                                app.unBind();
                                app.prepare();
                            }
                        }
                    });
                    colorSelector.show();

                    break;

                case R.id.showGestureStrokeView:

                    // Unlike the lock and pattern rows, both directions save immediately, as the N
                    // or Y that onResume reads back.
                    if (showGestureStrokeSwitch.isCheck()) {

                        showGestureStrokeSwitch.setChecked(false);
                        Utils.SavePreferences("shwStrk", "shwStrk", "N", MainActivity.this);

                    } else if (!showGestureStrokeSwitch.isCheck()) {

                        showGestureStrokeSwitch.setChecked(true);
                        Utils.SavePreferences("shwStrk", "shwStrk", "Y", MainActivity.this);

                    }

                    // Same unBind-then-prepare step as after a colour change, run whichever way
                    // the switch moved.
                    if (Utils.LoadPreferences("asdCol", "asdCol", MainActivity.this).equals("Y")) {
                        app.unBind();
                        app.prepare();
                    }

                    break;


            }


        }


    };

    @Override
    public void onPause() {
        super.onPause();
    }

}
