/*
 * Records an unlock pattern drawn on a Lock9View. The first drawing of at least three characters
 * is kept, a second identical drawing reveals Save, and Retry clears the first. Save stores the
 * pattern string under "asdsssaCol" and sets "asdCol" to "Y" in preferences. Banner and
 * interstitial ads load as in the other setup screens.
 */
package com.ixvotec.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.lockscreen.util.Utils;
import com.ixvotec.lockscreen.view.Lock9View;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ConfigurePatternActivity extends Activity {
	/**
	 * 0 means the next drawing sets the pattern, and 1 means it must confirm it.
	 */
	int count = 0;
	Lock9View lockView;
TextView infoView;
TextView retry, save;
String TAG = "chartboost";
String text1 = "Set unlock pattern";
String text2 = "Re-draw unlock pattern";
String pattern = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pattern);
		infoView = (TextView)findViewById(R.id.infoView);
		lockView = (Lock9View)findViewById(R.id.patternLocker);
		retry = (TextView) findViewById(R.id.retry);
		retry.setOnClickListener(retryHandler);
		retry.setVisibility(View.GONE);
		save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(saveHandler);
		save.setVisibility(View.GONE);
		
		lockView.setCallBack(new Lock9View.CallBack() {
			@Override
			public void onFinish(String password) {
				// Patterns shorter than 3 are rejected at either stage without changing count or
				// pattern.
				if(password.length()<3){
					Toast.makeText(ConfigurePatternActivity.this, "Pattern too short. Try again.", Toast.LENGTH_SHORT).show();
				}else{
				if(count==0){
					
					pattern = password;
					count++;
					infoView.setText(text2);
 					retry.setVisibility(View.VISIBLE);
				}else if(count==1){
					// A mismatch keeps count at 1, so the user can keep redrawing, and only Retry
					// changes the first pattern.
					if(password.equals(pattern)){
						save.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(ConfigurePatternActivity.this, "Pattern mismatch. Try again.", Toast.LENGTH_SHORT).show();
					}
				}
				}
			}
		});
		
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
	View.OnClickListener retryHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides Save and clears the stored pattern so a new first drawing is needed.
			save.setVisibility(View.GONE);
			pattern = "";
			infoView.setText(text1);
			count = 0;
		}
	};

	View.OnClickListener saveHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Save is only visible after a matching confirmation, so pattern holds the confirmed
			// string here.
			Utils.SavePreferences("asdsssaCol", "asdsssaCol", pattern, v.getContext());
			Utils.SavePreferences("asdCol", "asdCol", "Y", ConfigurePatternActivity.this);
			Toast.makeText(v.getContext(), "Pattern saved.", Toast.LENGTH_SHORT).show();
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
