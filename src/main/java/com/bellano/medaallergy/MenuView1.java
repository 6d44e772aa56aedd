/*
 * Builds the same footer navigation bar as the other menu view, but inflates it from the footer1
 * layout. The constructor inflates that layout into this LinearLayout. It finds five buttons and
 * the textView1 and textView2 labels, then gives each a listener that starts the matching activity
 * using the view's context. The b1 and ll fields remain package-visible, so a host activity can
 * mark the profile button active or hide the container.
 */
package com.bellano.medaallergy;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuView1 extends LinearLayout{
	private LayoutInflater inflater;
	Button b2,b3,b4,b1,b5;
	LinearLayout ll;
	public MenuView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, the footer's children become children of this view, so the
		// findViewById calls that follow are made on this.
		inflater.inflate(R.layout.footer1, this, true);
		b2 = (Button)this.findViewById(R.id.button2);
		ll = (LinearLayout)this.findViewById(R.id.linearLayout2);
		
		b2.setOnClickListener(forecast);
		b3 = (Button)this.findViewById(R.id.button3);
		b3.setOnClickListener(today);
		b4 = (Button)this.findViewById(R.id.button4);
		b4.setOnClickListener(history);
		TextView isi2 = (TextView) this.findViewById(R.id.textView2);
		isi2.setOnClickListener(isiListener);
		TextView isi1 = (TextView) this.findViewById(R.id.textView1);
		// Both labels are bound to the same listener and lead to the same screen.
		isi1.setOnClickListener(isiListener);
		TextView isi3 = (TextView) this.findViewById(R.id.textView3);
		b1 = (Button) this.findViewById(R.id.button1);
		b1.setOnClickListener(profile);
		b5 = (Button) this.findViewById(R.id.button5);
		b5.setOnClickListener(astListener);
	}
	/**
	 * Each listener builds an explicit Intent from MenuView1.this.getContext(), which is the
	 * context passed to the constructor.
	 */
	private View.OnClickListener astListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
             MenuView1.this.getContext().startActivity(new Intent(MenuView1.this.getContext(),AstMain.class));
			
		}
	};
	private View.OnClickListener profile = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The active profile icon is set on b1 before the launch, so the button reads as
			// selected during the transition.
			b1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_active, 0, 0);
			MenuView1.this.getContext().startActivity(new Intent(MenuView1.this.getContext(),MyProfile.class));
		}
	};
	private View.OnClickListener isiListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MenuView1.this.getContext().startActivity(new Intent(MenuView1.this.getContext(), ISI.class));
			
		}
	};
private View.OnClickListener forecast = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MenuView1.this.getContext().startActivity(new Intent(MenuView1.this.getContext(), MainHome.class));
			
		}
	};
	
private View.OnClickListener today = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		MenuView1.this.getContext().startActivity(new Intent(MenuView1.this.getContext(), Today.class));
		
	}
};
private View.OnClickListener history = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		MenuView1.this.getContext().startActivity(new Intent(MenuView1.this.getContext(), History.class));
		
	}
};
	
}
