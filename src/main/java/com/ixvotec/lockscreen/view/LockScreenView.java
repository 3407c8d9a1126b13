/*
 * Full-screen lock view with two unlock modes. One matches a drawn gesture against a gesture
 * library stored in the app's files directory; the other compares a Lock9View pattern with a saved
 * preference string. init inflates the layout and reads preferences for the background image, the
 * stroke visibility and color, and whether the mode switch button is shown. A match in either mode
 * calls the delegate's screenUnlocked, and a miss vibrates and shakes the background. It also
 * loads a banner ad and an interstitial that is shown as soon as it loads.
 */
package com.ixvotec.lockscreen.view;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotec.lockscreen.R;
import com.ixvotec.lockscreen.interfaces.ScreenUnlockedDeligate;
import com.ixvotec.lockscreen.util.Utils;
import com.ixvotec.lockscreen.util.Vibration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LockScreenView extends RelativeLayout implements GestureOverlayView.OnGesturePerformedListener {

    TextView date, retry, save;
    GestureLibrary gestureLib;
    GestureOverlayView gestureOverlayView;
    ImageView imageView,switchLockType;

    LinearLayout buttonsView;

    ScreenUnlockedDeligate screenUnlockedDeligate = null;

    /**
     * Current input mode, toggled between "gesture" and "pattern" by the switch button.
     */
    String lockType = "gesture";
    String from = "";
    /**
     * Index into Utils.images, read from preferences when the background source is predefined.
     */
    int positionPredefined = 0;

    Lock9View patternLocker;

    Context c;
    private InterstitialAd interstitial;

    /**
     * @param context:              context
     * @param attrs:                attributes
     * @param screenUnlockedDeligate delegate
     */
    public LockScreenView(Context context, AttributeSet attrs, int defStyle, ScreenUnlockedDeligate screenUnlockedDeligate) {
        // The delegate is assigned after init. This works because init only registers callbacks,
        // which read the delegate later, when the user acts.
        super(context, attrs, defStyle);
        init(context);
        this.screenUnlockedDeligate = screenUnlockedDeligate;
    }

    /**
     * @param context:          context
     * @param attrs:            attributes
     * @param screenUnlockedDeligate delegate
     */
    public LockScreenView(Context context, AttributeSet attrs, ScreenUnlockedDeligate screenUnlockedDeligate) {
        super(context, attrs);
        init(context);
        this.screenUnlockedDeligate = screenUnlockedDeligate;
    }

    /**
     * @param context:          context
     * @param screenUnlockedDeligate delegate
     */
    public LockScreenView(Context context, ScreenUnlockedDeligate screenUnlockedDeligate) {
        super(context);
        init(context);
        this.screenUnlockedDeligate = screenUnlockedDeligate;
        // Only this constructor stores the context in c.
        c = context;
    }

    private void init(final Context context) {

        // Immersive sticky full-screen flags hide the status and navigation bars, so the view
        // covers the display.
        setSystemUiVisibility(SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        inflate(getContext(), R.layout.view_lock, this);

        // Gesture view
        gestureOverlayView = (GestureOverlayView) findViewById(R.id.gestureOverlayView);
        gestureOverlayView.addOnGesturePerformedListener(this);


        // Background
        imageView = (ImageView) findViewById(R.id.imageView);
        switchLockType = (ImageView) findViewById(R.id.switchLockType);

        date = (TextView) findViewById(R.id.date);
        final Date dateD = new Date();
        final DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        date.setText("" + dateFormat.format(dateD));

        patternLocker = (Lock9View) findViewById (R.id.patternLocker);
        // The pattern input starts hidden, which matches the default lockType of "gesture".
        patternLocker.setVisibility(GONE);


        // The library is built again from this file in onGesturePerformed for every gesture, so
        // later changes to the file are picked up without recreating the view.
        final File file = new File(context.getFilesDir(), "gestures");
        if (file.exists()) {
            gestureLib = GestureLibraries.fromFile(file);
            if (!gestureLib.load()) {
                Log.wtf("", "Finishing...");
            }
        }




        // "custom" loads a saved URI and "preDefie" loads an entry of Utils.images by index
        // through Picasso. Any other value leaves the layout's own image.
        if (Utils.LoadPreferences("from", "from", context).equals("custom")) {
            String path = Utils.LoadPreferences("url_cust", "url_cust", context);
            Uri uri = Uri.parse(path);
           
            if (uri != null) {
                imageView.setImageURI(uri);
            }
        } else if (Utils.LoadPreferences("from", "from", context).equals("preDefie")) {
            // parseInt throws NumberFormatException if the stored position isn't a decimal
            // integer.
            positionPredefined = Integer.parseInt(Utils.LoadPreferences("pos_pre", "pos_pre", context));
            Picasso.with(context).load(Utils.images[positionPredefined]).into(imageView);
        }

        String showGestureStroke = Utils.LoadPreferences("shwStrk", "shwStrk", context);
        // Strokes are visible when the setting is "Y" or unset.
        if (showGestureStroke.equals("Y") || showGestureStroke.equals("")) {
            gestureOverlayView.setGestureVisible(true);
        } else {
            gestureOverlayView.setGestureVisible(false);
        }

        String strokeColor = Utils.LoadPreferences("stoekCol", "stoekCol", context);

        int color;
        // With no saved color the theme color is used. Otherwise the string is parsed as a decimal
        // ARGB int; for example, "-16711936" gives 0xFF00FF00, opaque green.
        if (strokeColor.equals("")) {
            color = getResources().getColor(R.color.theme_green);

        } else {
            color = Integer.parseInt(strokeColor);

        }
        // Uncertain and recognized strokes get the same color, so the stroke never changes color
        // while it is being drawn.
        gestureOverlayView.setUncertainGestureColor(color);
        gestureOverlayView.setGestureColor(color);

        if(Utils.LoadPreferences("asdCol", "asdCol", context).equals("Y")){
            switchLockType.setVisibility(VISIBLE);
        }else{
            switchLockType.setVisibility(GONE);
        }


        switchLockType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap swaps which input is visible and sets the button icon to the mode the
                // next tap will switch to.
                if(lockType.equals("gesture")){
                    patternLocker.setVisibility(VISIBLE);

                    gestureOverlayView.setVisibility(GONE);
                    switchLockType.setImageResource(R.drawable.gesture);
                    lockType = "pattern";
                }else if(lockType.equals("pattern")){
                    lockType = "gesture";
                    switchLockType.setImageResource(R.drawable.pttrn);

                    patternLocker.setVisibility(GONE);
                    gestureOverlayView.setVisibility(VISIBLE);
                }
            }
        });

        patternLocker.setCallBack(new Lock9View.CallBack() {

            @Override
            public void onFinish(String password) {
                // The pattern string reported by Lock9View must equal the saved string exactly to
                // unlock.
                if (Utils.LoadPreferences("asdsssaCol", "asdsssaCol", context).equals(password)) {

                    Log.wtf("onGesturePerformed", "Gesture confirmed.");
                    screenUnlockedDeligate.screenUnlocked();

                } else {
                    Vibration.vibrate(context);

                    if (imageView != null)
                        imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
                }
            }
        });

        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(getResources().getString(R.string.admob_app_id));

        AdView mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        interstitial.loadAd(adRequest);
        // Once the interstitial finishes loading, it is shown at once through displayInterstitial.
        interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                displayInterstitial();
            }
        });
      
    }


    @Override
    public void onGesturePerformed(GestureOverlayView gestureOverlayView, Gesture gesture) {
        Log.wtf("onGesturePerformed", "...");
        boolean isloaded = false;
        // Both flags start false, so if the gestures file is missing or fails to load, the gesture
        // is ignored without vibration or shake.
        boolean recognized = false;

        final File file = new File(gestureOverlayView.getContext().getFilesDir(), "gestures");
        if (file.exists()) {
            gestureLib = GestureLibraries.fromFile(file);
            if (!gestureLib.load()) {
                Log.wtf("", "Finishing...");
                isloaded = false;
            } else {
                isloaded = true;
            }
        }
        Log.wtf("isloaded", isloaded + "");

        if (isloaded) {
            ArrayList<Prediction> predictions = gestureLib.recognize(gesture);
            for (final Prediction prediction : predictions) {
                // An unlock needs a prediction named "myLockGsture" with a score above 1.9. For
                // example, 2.4 unlocks and 1.5 does not. The loop stops at the first prediction
                // that qualifies.
                if (prediction.name.equals("myLockGsture") && prediction.score > 1.9) {
                    recognized = true;
                    break;
                }
            }
            if (recognized) {

                Log.wtf("onGesturePerformed", "Gesture confirmed.");
                screenUnlockedDeligate.screenUnlocked();

            } else if (!recognized) {

                Log.wtf("onGesturePerformed", "Gesture mismatch, Please re-draw...");
                Vibration.vibrate(gestureOverlayView.getContext());

                if (imageView != null)
                    imageView.startAnimation(AnimationUtils.loadAnimation(gestureOverlayView.getContext(), R.anim.shake));
            }
        }


    }
    /**
     * Shows the interstitial only if it has loaded; otherwise the call does nothing.
     */
    public void displayInterstitial() {

        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
