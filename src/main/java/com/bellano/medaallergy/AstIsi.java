/*
 * Shows the bundled isi.html page in the WebView screen of DetailHtmlActivity, whose onCreate
 * builds the layout and loads whatever getUrl returns. Because getUrl returns a fixed asset here,
 * no URL_TO_LOAD extra is needed. After the parent's setup, the close button is rewired to open
 * AstMain instead of finishing.
 */
package com.bellano.medaallergy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class AstIsi extends DetailHtmlActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must follow super.onCreate: button1 exists only after the parent sets the layout,
		// and this listener replaces the parent's finish listener on it.
		Button close=(Button)findViewById(R.id.button1);
		close.setOnClickListener(backToAstMainListener);
	}
	@Override
	public String getUrl() {
		return "file:///android_asset/isi.html";
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.meda_menu, menu);
		return true;
	}
	
	/**
	 * Field initializers run when the instance is built, so this listener is already non-null when
	 * onCreate attaches it.
	 */
	OnClickListener backToAstMainListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Intent i = new Intent(AstIsi.this, AstMain.class);
			startActivity(i);
		}
	};
	
	/**
	 * Handle click on the actions in the options menu.
	 */
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.forecast:
			startActivity(new Intent(this,MainHome.class));
			return super.onOptionsItemSelected(item);
		case R.id.new_game:
			startActivity(new Intent(this, Today.class));
			return true;
		case R.id.history:
			startActivity(new Intent(this, History.class));
			return true;
		case R.id.Astepro:
			startActivity(new Intent(this, AstMain.class));
			return true;
		case R.id.MyProfile:
			startActivity(new Intent(this, MyProfile.class));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
