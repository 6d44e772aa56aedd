/*
 * Shows a reminder screen with two buttons: one opens Today and the other finishes this activity.
 * onCreate gives the title FONT_ROCKB and both buttons FONT_ROCK before attaching the listeners,
 * and onStart and onStop bracket a Flurry session that logs one event per start.
 */
package com.bellano.medaallergy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class DailyLogReminder extends Activity {
	private static final String FLURRY_EVENT_ID="DailyLogReminder";

	@Override
	public void onStart()
	{
	    super.onStart();
	    //  Sets up a session with Flurry servers for the appID provided
	   	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

	    FlurryAgent.logEvent(FLURRY_EVENT_ID);
	}
	@Override
	public void onStop()
	{
	    super.onStop();
	    //  Ends a session with Flurry servers for the appID provided
	    FlurryAgent.onEndSession(this);
	    
	}
	OnClickListener next = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(DailyLogReminder.this, Today.class);
			// This activity is not finished here, so pressing back from Today returns to the
			// reminder.
			startActivity(i);

		}
	};
	OnClickListener stop = new OnClickListener() {

		@Override
		public void onClick(View v) {

			finish();
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dailylogremind);

		TextView titleText = (TextView) findViewById(R.id.textView1);
		Button close = (Button) findViewById(R.id.buttoncloseremind);
		Button dailylog = (Button) findViewById(R.id.buttondailylogrem);

		((MyApplication) getApplication()).changefontTV(
				MyApplication.FONT_ROCKB, titleText);

		((MyApplication) getApplication()).changefontTV(
				MyApplication.FONT_ROCK, close, dailylog);

		dailylog.setOnClickListener(next);
		close.setOnClickListener(stop);

	}
}
