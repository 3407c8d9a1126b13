/*
 * Lets the user pick a lock screen background, either a built-in image from a swipeable pager or a
 * custom image from the gallery or camera, which is then cropped to the screen's aspect ratio.
 * Either choice is written to preferences: "from" becomes "preDefie" with the page index in
 * "pos_pre", or "custom" with the cropped image URI in "url_cust". Gallery and camera results go
 * through onActivityResult to beginCrop, and the crop result goes to handleCrop. The "goNext"
 * extra then decides the next step. "Y" opens the gesture setup activity with the same values as
 * extras, while "N" calls unBind and prepare on App and finishes. A banner ad and an interstitial
 * are also loaded, and the interstitial is shown once it loads.
 */
package com.ixvotec.lockscreen;

import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.lockscreen.adapters.ImageViewPagerAdapter;
import com.ixvotec.lockscreen.app.App;
import com.ixvotec.lockscreen.pageindicator.CirclePageIndicator;
import com.ixvotec.lockscreen.util.Utils;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.gc.materialdesign.widgets.SnackBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class ConfigureLockScreenActivity extends FragmentActivity {
String TAG = "chartboost";
	TextView selectBtn;
	CirclePageIndicator mIndicator;
	FloatingActionsMenu imageBtnMenu;
	FloatingActionButton cameraBtn, galleryBtn;
	/**
	 * CAMERA serves as both a button tag and the camera request code. GALLERY is only a button
	 * tag, because the gallery result comes back under Crop.REQUEST_PICK.
	 */
	private final static int GALLERY = 101, CAMERA = 102;
	ImageView imageView;
	SnackBar snack;
	RelativeLayout parent;
	ViewPager imageViewPager;
	/**
	 * Read from the launching intent in onCreate. The select and crop handlers call equals on it,
	 * so the intent must carry this extra; a value other than "Y" or "N" saves the choice but
	 * stays on this screen.
	 */
	String goNext ="";
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.configure_lock_activity);
		Toast.makeText(this, "Swipe Left or Right to try different background images.", Toast.LENGTH_SHORT).show();
		
		getViewsIDs();
		
		// The launching intent must have extras, since getString is called on them with no check.
		Bundle b = getIntent().getExtras();
		goNext = b.getString("goNext");
		ImageViewPagerAdapter imageViewPagerAdapter = new ImageViewPagerAdapter(getSupportFragmentManager());
	    imageViewPager.setAdapter(imageViewPagerAdapter);
	    // The indicator follows the pager, and the pager's current index is what the select button
	    // stores as the built-in image choice.
	    mIndicator.setViewPager(imageViewPager);
	    
	    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
	    wallpaperManager.getDrawable();
	    
	    interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.admob_app_id));
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		interstitial.loadAd(adRequest);
		// The listener shows the interstitial through displayInterstitial once loading finishes.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();
			}

		});

	}

	private void getViewsIDs() {
		selectBtn = (TextView) findViewById(R.id.select);
		selectBtn.setOnClickListener(selectBtnHandler);

		imageBtnMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions);

		cameraBtn = (FloatingActionButton) findViewById(R.id.camera);
		cameraBtn.setOnClickListener(pickImageClickHandler);
		// pickImageClickHandler reads these tags back to choose the image source.
		cameraBtn.setTag(CAMERA);

		galleryBtn = (FloatingActionButton) findViewById(R.id.gallery);
		galleryBtn.setOnClickListener(pickImageClickHandler);
		galleryBtn.setTag(GALLERY);
		
		mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);

		imageView = (ImageView) findViewById(R.id.imageView);
		parent = (RelativeLayout) findViewById(R.id.parent);
		imageViewPager =(ViewPager)findViewById(R.id.imageViewPager);
	}

	View.OnClickListener selectBtnHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int currentPic = imageViewPager.getCurrentItem();
			Utils.SavePreferences("from", "from", "preDefie", v.getContext());
			// The index is saved as a string in preferences and also passed as an int extra,
			// because the gesture activity reads either one depending on its "from" extra.
			Utils.SavePreferences("pos_pre", "pos_pre", currentPic+"",
	    				v.getContext());
			if(goNext.equals("Y")){
			Intent i = new Intent(ConfigureLockScreenActivity.this, ConfigureLockScreenGestureActivity.class);
			i.putExtra("from", "preDefie");
			i.putExtra("pos_pre", currentPic);
			startActivity(i);
			}else if(goNext.equals("N")){
				// For "N" there is no next screen, so the app state is rebuilt with unBind then
				// prepare before this activity closes.
				App app = (App) getApplication();
				app.unBind();
				app.prepare();
				finish();
			}
		}
	};

	View.OnClickListener pickImageClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			imageBtnMenu.collapse();
			// Every view using this listener must carry an Integer tag, or the cast fails.
			int tag = (Integer) v.getTag();
			switch (tag) {
			case GALLERY:
				 pickImagefromGallery();

				break;
			case CAMERA:

				 pickImagefromCamera();

				break;

			default:
				break;
			}
		}
	};

	/** Open Standard Gallery to pick a wallpaper **/
	public void pickImagefromGallery() {
		// The picker result returns with Crop.REQUEST_PICK and is sent to cropping in
		// onActivityResult.
		Crop.pickImage(this);
	}

	/** Open Standard Camera application by sending an Intent **/
	public void pickImagefromCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its photo to bg.png in internal files, and onActivityResult rebuilds
		// this same path as the crop source, so the two must stay in step.
		Uri outputFileUri = Uri.fromFile(new File(getFilesDir(), "/bg.png"));
		Log.wtf("", getFilesDir() +"/bg.png");
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(cameraIntent, CAMERA);

	}

	/** Handles the results of the gallery pick, the camera and the crop **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful pick or photo goes on to cropping, and a cancelled one is ignored. Every
		// crop result is handled, including errors.
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			beginCrop(data.getData());
		} else if (requestCode == CAMERA && resultCode == RESULT_OK) {
			beginCrop(Uri.fromFile(new File(getFilesDir(), "/bg.png")));
		} else if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(resultCode, data);
		}
    }
	
	/**
	 * Looks up the MediaStore DATA column for the URI and returns the first row's value, or null
	 * when the query returns no rows.
	 */
	public String getRealPathFromURI(Uri contentUri) {
        String result = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = 
            		cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(column_index);
        }
        cursor.close();
        Log.wtf("Path -", "" + result);
        return result;
    }

	/**
	 * Default crop aspect of 2:3, replaced by the reduced screen size each time beginCrop runs.
	 */
	int ratioX = 2, ratioY = 3;
	private void beginCrop(Uri source) {
		// Every crop writes to the same "cropped" file in the cache, so a new crop replaces the
		// previous one.
		Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
		 Display display = getWindowManager().getDefaultDisplay();
		    Point size = new Point();
		    display.getSize(size);
		    int width = size.x;
		    int height = size.y;
		    // For a 1080x1920 display, ratio sets ratioX=9 and ratioY=16 (both divided by their
		    // gcd of 120), so the crop matches the screen shape.
		    ratio(width, height);
		Crop.of(source, destination).withAspect(ratioX, ratioY).start(this);
	}
	/**
	 * Euclid's algorithm, recursing on (q, p % q) until q is 0. For example, gcd(1080,1920) goes
	 * to (1920,1080), then (1080,840), (840,240), (240,120) and (120,0), which gives 120. Any
	 * exception gives 0.
	 */
	int gcd(int p, int q) {
        int ret = 0;
        try{
        if (q == 0) {
            ret = p;
        } else {
            ret = gcd(q, p % q);
        }
        }catch(Exception e){
        	ret = 0;
        }
        return ret;
    }

    /**
     * Reduces a:b by their gcd into ratioX:ratioY. If both are 0, gcd returns 0 and the division
     * throws; the empty catch then leaves the previous ratio unchanged.
     */
    void ratio(int a, int b) {
    	try{
        int n = gcd(a,b);
        System.out.println((a/n) + " " + (b/n));
        ratioX = (a/n);
        ratioY = (b/n);
    	}catch(Exception e){
    		
    	}
    }
	/**
	 * A cancelled crop (neither RESULT_OK nor Crop.RESULT_ERROR) does nothing, so the earlier
	 * preferences stay as they were.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			
			Uri selectedImage = Crop.getOutput(result);
			Utils.SavePreferences("from", "from", "custom", this);
			Utils.SavePreferences("url_cust", "url_cust",
    				selectedImage.toString(), this);
			
			Log.wtf("Path1", "" + selectedImage.toString());
			// Branches on goNext the same way as the select button, but passes the custom URI
			// instead of a page index.
			if(goNext.equals("Y")){
			  Intent i = new Intent(ConfigureLockScreenActivity.this, ConfigureLockScreenGestureActivity.class);
			  i.putExtra("from", "custom");
			  i.putExtra("url_cust", selectedImage.toString());
			  startActivity(i);
			}else if(goNext.equals("N")){
				Toast.makeText(this, "Lock screen image selected.", Toast.LENGTH_SHORT).show();
				App app = (App) getApplication();
				app.unBind();
				app.prepare();
				finish();
			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called from onAdLoaded, and shows the ad only if it reports loaded.
	 */
	public void displayInterstitial() {
		  if (interstitial.isLoaded()) {
		    interstitial.show();
		  }
		}
}
