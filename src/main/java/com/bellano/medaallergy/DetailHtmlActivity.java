/*
 * Displays an HTML page in a WebView and asks for confirmation before following any link the user
 * taps. onCreate loads the URL returned by getUrl(), which by default reads the URL_TO_LOAD extra
 * and which subclasses may override with a fixed address. HelloWebViewClient blocks each link
 * navigation, stores its target in urlToGo and shows dialog 0, whose Continue button hands urlToGo
 * to an ACTION_VIEW intent. When a page finishes loading, the progress bar is hidden and the
 * WebView is shown, while the close button finishes the activity.
 */
package com.bellano.medaallergy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public abstract class DetailHtmlActivity extends OrmLiteBaseActivity<DatabaseHelper>{
	/**
	 * Intent extra key read by the default getUrl().
	 */
	public static final String URL_TO_LOAD = "urlToLoad";
    private WebView mWebView;
    Button close;
    private boolean starting = true;
    private boolean continueToExternalUrl;
    /**
     * Holds the initial URL after onCreate, then the latest tapped link; the dialog's Continue
     * button reads it at click time.
     */
    private String urlToGo;
    static 
	{
        OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				return new DatabaseHelper(context);
			}
		});
    }
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detailhtml);
		
		 close = (Button) findViewById(R.id.button1);
		 close.setOnClickListener(exit);

		
		 mWebView = (WebView) findViewById(R.id.webview);
		 mWebView.setWebViewClient(new HelloWebViewClient());
		 WebSettings settings = mWebView.getSettings();
		 settings.setJavaScriptEnabled(true);
		 settings.setBuiltInZoomControls(true);
		 mWebView.setInitialScale(90);
		 
	
	        urlToGo = getUrl();
	        mWebView.loadUrl(urlToGo);
	        mWebView.setBackgroundColor(Color.TRANSPARENT);
	}
	private View.OnClickListener exit = new View.OnClickListener(){
		
		public void onClick(View v) {
		
			finish();
		}
		
	};
	public String getUrl() {
		// getExtras() is null for an intent without extras, so a launcher must supply URL_TO_LOAD
		// unless a subclass, such as AstIsi, overrides this method.
		return getIntent().getExtras().getString(URL_TO_LOAD);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.meda_menu, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		
		case R.id.forecast:
		{
				startActivity(new Intent(this,MainHome.class));
				result = true;
				break;
		}case R.id.new_game:{
				startActivity(new Intent( this, Today.class));
				result = true;
				break;
			}case R.id.history:{
				startActivity(new Intent( this, History.class));
				result = true;
				break;}
			// The Astepro item is consumed without starting any activity.
			case R.id.Astepro:
			{
				result = true;
				break;
			}
			case R.id.MyProfile:{
				startActivity(new Intent( this, MyProfile.class));
				result = true;
				break;
			}
		
		default: result =super.onOptionsItemSelected(item);
		break;
		}
				
		return result;
	}
    /** Dialog 0: a tapped link opens in the browser once the user agrees to leave the app. */
    @Override
    protected Dialog onCreateDialog(int id) {
    	// showDialog builds this dialog once per id and reuses it, so the listener reads urlToGo
    	// when tapped rather than fixing it here. The id is not checked, and Cancel only dismisses
    	// the dialog.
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
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Returning true stops the WebView from loading the link itself, so the current page
        	// stays until the user picks Continue.
        	urlToGo = url;
        	showDialog(0);
            return true;
        }
       
        /**  
         * hide the progress bar when the page is fully loaded  
         */    
        @Override  
        public void onPageFinished(WebView view, String url) {  
            super.onPageFinished(view, url);  
            // The progress bar and WebView are looked up from the activity layout on each finished
            // page, including later ones.
            final ProgressBar progressBarWebPageLoading = (ProgressBar)findViewById(R.id.progressBarWebPageLoading);
        	progressBarWebPageLoading.setVisibility(View.GONE);
        	progressBarWebPageLoading.setVisibility(View.GONE);
        	
        	  final WebView webView = (WebView)findViewById(R.id.webview);
              webView.setVisibility(View.VISIBLE);
        }  
    }
}
