/*
 * Fetches a PDF and hands it to an installed app that can display it, then closes itself. onCreate
 * starts a FileCacheHttpGetAsyncTask with the app cache directory and a one-day interval. Its
 * onPostExecute override either launches a viewer for the local file or shows one of two managed
 * dialogs. Each dialog's OK button finishes the activity, so the screen closes once a viewer opens
 * or the user acknowledges a failure.
 */
package com.bellano.medaallergy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import com.bellano.connectivity.FileCacheHttpGetAsyncTask;
import com.flurry.android.FlurryAgent;

public class PdfViewerActivity2 extends Activity {
	private static final String PDF_CACHE_SUBDIR = "PDFs";
	private static final String FLURRY_EVENT_ID = "PrescibingInformation";

	public static final String PDF_FILE_URL = "pdfFileUrl";

	private static final int DIALOG_NO_PDF_VIEWER = 1;
	private static final int DIALOG_NO_PDF_FROM_SERVER = 2;

	@Override
    public void onStart() {
            super.onStart();
            FlurryAgent.onStartSession(this,
                 MyApplication.FLURRY_APP_ID);

            // capture an event that occurred in our app
            FlurryAgent.logEvent(FLURRY_EVENT_ID);
    }

    @Override
    public void onStop() {
            super.onStop();
            FlurryAgent.onEndSession(this);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simplelayout);

		String pdfFileUrl = "http://www.pdfhost.example/pdf/15percentPI.pdf";
		// AlarmManager.INTERVAL_DAY is one day in milliseconds and is passed to the task along
		// with the cache directory.
		FileCacheHttpGetAsyncTask fileCacheHttpGetAsyncTask = new FileCacheHttpGetAsyncTask(getCacheDir(), AlarmManager.INTERVAL_DAY) {

			// AsyncTask delivers this on the UI thread, so starting activities and showing dialogs
			// here is allowed; a null File leads to DIALOG_NO_PDF_FROM_SERVER.
			protected void onPostExecute(java.io.File result) {
				if (result != null) {
					Uri localUri = Uri.fromFile(result);
					Intent pdfInt = new Intent(Intent.ACTION_VIEW);
					// The file URI with the application/pdf type lets the system pick a viewer;
					// finish runs only after startActivity returns without throwing.
					pdfInt.setDataAndType(localUri, "application/pdf");
					pdfInt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					try {
						startActivity(pdfInt);
						PdfViewerActivity2.this.finish();
					} catch (ActivityNotFoundException e) {

						// No installed app handles the intent, so the activity stays open behind
						// this dialog.
						PdfViewerActivity2.this.showDialog(DIALOG_NO_PDF_VIEWER);
					}

				} else {
					PdfViewerActivity2.this.showDialog(DIALOG_NO_PDF_FROM_SERVER);
				}

			}
			
			


		};

		fileCacheHttpGetAsyncTask.execute(pdfFileUrl, PDF_CACHE_SUBDIR);
	}
	
	/**
	 * showDialog calls this the first time each id is requested; ids other than the two constants
	 * go to the superclass.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == DIALOG_NO_PDF_VIEWER) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.pdf_no_app_available)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									PdfViewerActivity2.this.finish();
								}
							}

					);			
			dialog = builder.create();
		} else if (id == DIALOG_NO_PDF_FROM_SERVER) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.pdf_no_file_downloaded)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									PdfViewerActivity2.this.finish();
								}
							}

					);
			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.meda_menu, menu);
		return true;
	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   // Handle item selection
	  
				
		switch (item.getItemId()) {
		case R.id.forecast:
				
			startActivity(new Intent(this,MainHome.class));
			return super.onOptionsItemSelected(item);
			
		case R.id.new_game:
			startActivity(new Intent(this,Today.class));
			return true;
			
		case R.id.history:
			startActivity(new Intent(this,History.class));
			return true;
		
		case R.id.Astepro:
		     startActivity(new Intent(this,AstMain.class));
			return true;
			
		case R.id.MyProfile:
			startActivity(new Intent(this, MyProfile.class));
			return true;
				
		default:
			return super.onOptionsItemSelected(item);
		
	    }
	}


}
