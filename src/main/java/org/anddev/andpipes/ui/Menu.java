/*
 * Shows the start menu. It loads ads into whichever of three web views the layout has, wires
 * buttons to start GameSettings, exit, or open a web page, and offers an About entry in the
 * options menu that opens the credits list. Screens started for a result are not checked when they
 * return here.
 */
package org.anddev.andpipes.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.anddev.andpipes.R;

public class Menu extends Activity {
	// ===========================================================
	// Constants
	// ===========================================================
	protected static final int REQUESTCODE_GAMESETTINGS = 0;

	/**
	 * Set to one more than REQUESTCODE_GAMESETTINGS, so the two request codes differ, 0 and 1.
	 */
	private static final int REQUESTCODE_ABOUT = REQUESTCODE_GAMESETTINGS + 1;

	private static final int MENU_ABOUT_ID = 0;

	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.menu);

		this.initAds();
		this.applyButtonListeners();
	}

	/**
	 * Each slot is tried on its own, so a layout can carry any of the three ad sizes.
	 */
	private void initAds() {
		this.tryInitAd(R.id.menu_adview_120x240, "http://ads.game.example/ads/120x240.html");
		this.tryInitAd(R.id.menu_adview_234x60, "http://ads.game.example/ads/234x60.html");
		this.tryInitAd(R.id.menu_adview_125x125, "http://ads.game.example/ads/125x125.html");

	}

	/**
	 * A web view id absent from the current layout makes findViewById return null, and that slot
	 * is skipped with no error.
	 */
	private void tryInitAd(final int resIDofWebView, final String url) {
		final WebView wv = (WebView)this.findViewById(resIDofWebView);
		if(wv != null){
			final WebSettings webSettings = wv.getSettings();
			// Scripts are enabled and zoom is turned off before the page loads.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(false);

			wv.loadUrl(url);
		}
	}

	private void applyButtonListeners() {
		this.findViewById(R.id.btn_game_new).setOnClickListener(new View.OnClickListener(){
			public void onClick(final View v) {
				final Intent gameSettingsIntent = new Intent(Menu.this, GameSettings.class);
				Menu.this.startActivityForResult(gameSettingsIntent, REQUESTCODE_GAMESETTINGS);
			}
		});

		this.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener(){
			public void onClick(final View v) {
				Menu.this.finish();
			}
		});

		// The image and the button open the same address.
		this.findViewById(R.id.iv_anddev_coop).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				final Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.site.example"));
                Menu.this.startActivity(myIntent);
			}
    	});

		this.findViewById(R.id.btn_anddev_coop).setOnClickListener(new View.OnClickListener(){
			public void onClick(final View v) {
				final Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.site.example"));
                Menu.this.startActivity(myIntent);
			}
		});
	}

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================

	@Override
	public boolean onCreateOptionsMenu(final android.view.Menu menu) {
		// One item only, with id 0, which onMenuItemSelected checks.
		menu.add(0, MENU_ABOUT_ID, 0, this.getString(R.string.about)).setIcon(R.drawable.help);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		switch (item.getItemId()){
		case MENU_ABOUT_ID:
			// About is started with its own request code, separate from the settings flow.
			final Intent aboutIntent = new Intent(this, About.class);
			this.startActivityForResult(aboutIntent, REQUESTCODE_ABOUT);
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}
}
