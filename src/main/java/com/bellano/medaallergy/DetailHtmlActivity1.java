/*
 * Shows a web page in an in-app WebView, using the URL passed in the launching Intent's
 * URL_TO_LOAD extra, and sends any link tapped inside the page to an outside viewer only after the
 * user confirms. The WebViewClient stores each intercepted link in urlToGo and opens dialog 0,
 * whose Continue button starts an ACTION_VIEW intent for that stored value, so urlToGo is the
 * state the two share. When a page finishes loading, the progress bar is hidden and the WebView
 * shown. An options menu starts other screens, and the class is abstract, so it runs through a
 * subclass.
 */
package com.bellano.medaallergy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OpenHelperManager.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public abstract class DetailHtmlActivity1 extends OrmLiteBaseActivity<DatabaseHelper> {

	/**
	 * Holds the start URL first and then the last link the WebViewClient intercepted; the dialog's
	 * Continue button reads it at tap time.
	 */
	private String urlToGo;
	public static final String URL_TO_LOAD = "urlToLoad";
	Button close;
	private WebView mWebView;
	private boolean continueToExternalUrl;
	private boolean starting = true;
	private OnClickListener exit = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	 static {
		 // Runs once when the class loads, so that OpenHelperManager builds a DatabaseHelper for
		 // the context whenever this activity asks for its OrmLite helper.
		 OpenHelperManager.setOpenHelperFactory(new SqliteOpenHelperFactory() {
		        @Override
		        public OrmLiteSqliteOpenHelper getHelper(Context context) 
		        {
		            return new DatabaseHelper(context);
		        }
		    });
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.detailhtml1);
		
		close =(Button)findViewById(R.id.button1);
		close.setOnClickListener(exit);
		
		mWebView = (WebView) findViewById(R.id.webview);
		// With this client set, link navigations inside the page go to shouldOverrideUrlLoading
		// below instead of loading in place; the explicit loadUrl call is not routed there.
		mWebView.setWebViewClient(new HelloWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setInitialScale(90);
		urlToGo = getUrl();
		mWebView.loadUrl(urlToGo);
		// Color 0 is fully transparent in ARGB, so the layout behind the WebView shows through.
		mWebView.setBackgroundColor(0);
	}
	
	public String getUrl() {
		// Requires the launching Intent to carry extras, since getExtras() is dereferenced
		// directly.
		return getIntent().getExtras().getString(URL_TO_LOAD);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.meda_menu, menu);
	    return true;
	}
	
	@Override
	//Starts the activity that belongs to the selected menu item.
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean val=false;
		Intent i=null;
	    
	    switch (item.getItemId()) {
	    case R.id.forecast:
	    	i = new Intent(this,MainHome.class);
			startActivity(i);
			val=true;
			break;
	       
	    case R.id.new_game:
	    	i = new Intent(this,Today.class);
			startActivity(i);
			val=true;
			break;
	    	
	    case R.id.history:
	    	i = new Intent(this,History.class);
			startActivity(i);
			val=true;
			break;
	    	
	    case R.id.Astepro:
	    	
	    	val=true;
			break;
	    	
	    case R.id.MyProfile:
	    	i = new Intent(this,MyProfile.class);
			startActivity(i);
			val=true;
			break;
	       
	    default:
	    	val = super.onOptionsItemSelected(item);
	    	break;
	    
	    }
	    return val;
	}

	/** Dialog 0: a tapped link opens in the browser once the user agrees to leave the app. */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Android caches the dialog built for an id, so this builder runs once. Later links still
		// open correctly because the listener reads urlToGo only when Continue is tapped.
		return new AlertDialog.Builder(this)
				.setMessage("This link opens a page outside this application. Continue?")
				.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlToGo)));
					}
				})
				.setNegativeButton("Cancel", null).create();
	}

	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
			// Returning true stops the WebView from loading the link itself, so the current page
			// stays on screen behind the dialog.
			urlToGo = urlNewString;
			showDialog(0);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			
			super.onPageFinished(view, url);
			
			ProgressBar progressBar=(ProgressBar) findViewById(R.id.progressBarWebPageLoading );
			progressBar.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		
			((WebView) findViewById(R.id.webview)).setVisibility(View.VISIBLE);
			
		}
	}

}
