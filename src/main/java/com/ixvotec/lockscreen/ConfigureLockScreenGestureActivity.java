/*
 * Records the lock gesture on top of the chosen background, which is loaded from the "from" extra
 * and the stored preferences. The gesture library is kept in a "gestures" file in internal
 * storage. On first run that file is copied from a raw resource and its bundled entries are
 * removed. The first drawing is stored as "myLockGsture". A second drawing must be recognized as
 * that entry with a score above 1.5 before Save appears. Save writes the library, calls
 * App.prepare and sets the "isLOCKED" preference, while Retry drops the draft and restarts.
 */
package com.ixvotec.lockscreen;

import android.app.Activity;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.lockscreen.app.App;
import com.ixvotec.lockscreen.util.Utils;
import com.ixvotec.lockscreen.util.Vibration;
import com.gc.materialdesign.widgets.SnackBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Set;

public class ConfigureLockScreenGestureActivity extends Activity implements GestureOverlayView.OnGesturePerformedListener {

	GestureOverlayView gestureOverlayView;
	GestureLibrary gestureLib;
	LinearLayout buttonsView;
	TextView retry, save;
	private SnackBar snack;
	String from="";
	/**
	 * An index into Utils.images for the built-in background.
	 */
	int positionPredefined=0;
	ImageView imageView;
	String TAG = "chartboost";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.configure_gesture);
		gestureOverlayView = (GestureOverlayView) findViewById(R.id.gestureOverlayView);
		gestureOverlayView.addOnGesturePerformedListener(this);

		buttonsView = (LinearLayout) findViewById(R.id.buttonsView);

		retry = (TextView) findViewById(R.id.retry);
		retry.setOnClickListener(retryHandler);
		retry.setVisibility(View.GONE);

		save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(saveHandler);
		save.setVisibility(View.GONE);
		
		// The extras must contain "from", normally "custom" or "preDefie"; equals is called on it
		// without a null check.
		from = getIntent().getExtras().getString("from");
		imageView = (ImageView)findViewById(R.id.imageView);
		Log.wtf("From", ""+from);
		if(from.equals("custom")){
		// For "custom", the image comes from the "from" preference rather than the extra. If that
		// preference is "preDefie", the pos_pre string is parsed to an int, for example "3" shows
		// Utils.images[3].
		if(Utils.LoadPreferences("from", "from", ConfigureLockScreenGestureActivity.this).equals("custom")){
			String path = Utils.LoadPreferences("url_cust", "url_cust", ConfigureLockScreenGestureActivity.this);
			Uri uri = Uri.parse(path);
			if(uri!=null){
				imageView.setImageURI(uri);
			}
		}
		else if(Utils.LoadPreferences("from", "from", ConfigureLockScreenGestureActivity.this).equals("preDefie")){
			positionPredefined = Integer.parseInt(Utils.LoadPreferences("pos_pre", "pos_pre", ConfigureLockScreenGestureActivity.this));
			Picasso.with(this).load(Utils.images[positionPredefined]).into(imageView);
		}
		}
		else if(from.equals("preDefie")){
			// The built-in index comes from the int extra, not from preferences.
			positionPredefined = getIntent().getExtras().getInt("pos_pre");
			Picasso.with(this).load(Utils.images[positionPredefined]).into(imageView);
			}
		else if(from.equals("custom")){
			if(getIntent()!=null){
				String path = getIntent().getExtras().getString("url_cust");
				Utils.SavePreferences("url_cust", "url_cust",
	    				path, this);
			Uri uri = Uri.parse(path);
			if(uri!=null){
				imageView.setImageURI(uri);
				Log.wtf("path", " NOT NULL");
			}else{
				Log.wtf("path", " NUKLLL");
			}
			}
		}
		// The library must be ready before the first gesture, because onGesturePerformed uses
		// gestureLib directly.
		configureGestureOverlay();
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.admob_app_id));
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();
			}

		});
		
	}

	private void configureGestureOverlay() {
		File gestureFile = new File(getFilesDir(), "gestures");

		// An existing file is loaded as is. If loading fails the activity finishes, otherwise the
		// entry names are logged.
		if (gestureFile.exists()) {
			gestureLib = GestureLibraries.fromFile(gestureFile);
			if (!gestureLib.load()) {
				Log.wtf("", "Finishing...");
				finish();
			}else{
				Set<String> set =gestureLib.getGestureEntries();
				for(String entry : set){
					Log.wtf("configureGestureOverlay ", entry+"");
				}
			}
		} else {

			// First run: copy the bundled gesture library into internal storage
			InputStream ins = getResources().openRawResource(getResources().getIdentifier("raw/gestures", "raw", getPackageName()));

			// Copies the raw resource in 1024-byte chunks until read returns -1. An IOException is
			// ignored, and the load below decides whether the activity continues.
			if (ins != null) {

				try {

					File file = new File(getFilesDir(), "gestures");
				FileOutputStream outputStream = new FileOutputStream(file);

				int read = 0;
				byte[] bytes = new byte[1024];

				while ((read = ins.read(bytes)) != -1) {
					outputStream.write(bytes, 0, read);
				}
				outputStream.close();
				ins.close();
				} catch (IOException e) {

					}
				}

			gestureLib = GestureLibraries.fromFile(gestureFile);

			// After a successful load, the named bundled entries and any earlier lock gesture are
			// removed and the file is saved, so later runs start with only the user's gesture.
			if (!gestureLib.load()) {

				Log.wtf("", "Finishing...");

				finish();

			}else {
				gestureLib.removeEntry("left");
				gestureLib.removeEntry("down");
				gestureLib.removeEntry("ese");
				gestureLib.removeEntry("lares");
				gestureLib.removeEntry("right");
				gestureLib.removeEntry("up");
				gestureLib.removeEntry("myLockGsture");
				gestureLib.removeEntry("myLockGsture");
				gestureLib.save();
			}

		
		}
		Toast.makeText(this, "Start drawing gesture here.", Toast.LENGTH_SHORT).show();
		// Logs the names of whatever entries are left in the library.
		Set<String> set =gestureLib.getGestureEntries();
		for(String entry : set){
			Log.wtf("configureGestureOverlay ", entry+"");
		}

	}

	/**
	 * 0 means waiting for the first drawing, 1 means waiting for the confirming drawing, and 2
	 * means confirmed, after which further gestures are ignored.
	 */
	int tryCount = 0;
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// The first gesture is stored, the second one must match it to confirm

		if (tryCount == 0) {
			// Clears any earlier entry first, so the name holds only this drawing.
			try {gestureLib.removeEntry("myLockGsture");} catch (Exception e) {}
			gestureLib.addGesture("myLockGsture", gesture);

			tryCount++;

			retry.setVisibility(View.VISIBLE);
			Log.w("onGesturePerformed", "Please confirm Gesture now");
		}

		else if (tryCount == 1) {

			// The loop stops at the first prediction named "myLockGsture" with a score above 1.5.
			// For example, a score of 3.2 sets tryCount to 2 and shows Save. A score of 1.2
			// vibrates and keeps tryCount at 1, so the user can draw again.
			ArrayList<Prediction> predictions = gestureLib.recognize(gesture);
			boolean isFound = false;
			for (Prediction prediction : predictions) {
				
				if (prediction.name.equals("myLockGsture") && prediction.score > 1.5) {
					tryCount++;
					isFound = true;
					break;
				} else {
					// gesture is not recognized

					isFound = false;
				}
			}
			if (isFound) {
				save.setVisibility(View.VISIBLE);
				Log.wtf("onGesturePerformed", "Gesture confirmed.");
			}
			else if (isFound == false) {
				Log.wtf("onGesturePerformed", "Gesture mismatch, Please re-draw...");
				Vibration.vibrate(overlay.getContext());
			}
		}
	}

	View.OnClickListener retryHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			save.setVisibility(View.GONE);
			// Removes the draft gesture and reloads the stored library, which keeps the saved lock
			// gesture until Save, then restarts from the first drawing.
			gestureLib.removeEntry("myLockGsture");
			gestureLib.load();
			Toast.makeText(ConfigureLockScreenGestureActivity.this, "Start drawing gesture now.", Toast.LENGTH_SHORT).show();
			// Returning to 0 makes the next drawing become the new draft.
			tryCount = 0;
		}
	};

	View.OnClickListener saveHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Writes the confirmed gesture to the library file before the app is re-prepared, so
			// prepare sees the new gesture.
			gestureLib.save();
			App app = (App) getApplication();
			app.prepare();
			Utils.SavePreferences("isLOCKED", "isLOCKED", "isLOCKEDY", v.getContext());
			Toast.makeText(v.getContext(), "Gesture saved.", Toast.LENGTH_SHORT).show();
			finish();
		}
	};
	
	private InterstitialAd interstitial;

	/**
	 * Called from onAdLoaded, and shows the interstitial only when it is loaded.
	 */
	public void displayInterstitial() {
	  if (interstitial.isLoaded()) {
	    interstitial.show();
	  }
	}
}
