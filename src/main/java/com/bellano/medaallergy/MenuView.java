/*
 * Builds a footer navigation bar that inflates its own layout and connects its controls to
 * activity launches. The constructor inflates the footer layout directly into this LinearLayout.
 * It then finds five buttons and two text views and attaches one listener per destination. Each
 * listener starts an activity from the view's own context. The b1 and ll fields stay
 * package-visible, so a hosting activity can restyle the profile button or hide the container
 * after construction.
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

public class MenuView extends LinearLayout {
	private LayoutInflater inflater;
	Button b2,b3,b4,b5,b1;
	LinearLayout ll;
	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this with attachToRoot true makes the inflated children part of this view, which
		// is why the lookups below call findViewById on this rather than on an activity.
		inflater.inflate(R.layout.foooter, this, true);
		b2 = (Button)this.findViewById(R.id.button2);
		ll = (LinearLayout)this.findViewById(R.id.linearLayout2);
		
		b2.setOnClickListener(forecast);
		b3 = (Button)this.findViewById(R.id.button3);
		b3.setOnClickListener(today);
		b4 = (Button)this.findViewById(R.id.button4);
		b4.setOnClickListener(history);
		// Both text views share one listener, so tapping either opens the same screen.
		TextView isi2 = (TextView) this.findViewById(R.id.textView2);
		isi2.setOnClickListener(isiListener);
		TextView isi1 = (TextView) this.findViewById(R.id.textView1);
		isi1.setOnClickListener(isiListener);
		b1 = (Button) this.findViewById(R.id.button1);
		b1.setOnClickListener(profile);
		b5 = (Button) this.findViewById(R.id.button5);
		b5.setOnClickListener(astListener);
	}
	private View.OnClickListener astListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MenuView.this.getContext().startActivity(new Intent(MenuView.this.getContext(),AstMain.class));

		}
	};
	/**
	 * Sets b1 to its active icon before navigating, so the button already shows as selected while
	 * the profile screen opens.
	 */
	private View.OnClickListener profile = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			b1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.profile_active, 0, 0);
			MenuView.this.getContext().startActivity(new Intent(MenuView.this.getContext(),MyProfile.class));
		}
	};
	private View.OnClickListener isiListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MenuView.this.getContext().startActivity(new Intent(MenuView.this.getContext(), ISI.class));
			
		}
	};
private View.OnClickListener forecast = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MenuView.this.getContext().startActivity(new Intent(MenuView.this.getContext(), MainHome.class));
			
		}
	};
	
private View.OnClickListener today = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		MenuView.this.getContext().startActivity(new Intent(MenuView.this.getContext(), Today.class));
		
	}
};
private View.OnClickListener history = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		MenuView.this.getContext().startActivity(new Intent(MenuView.this.getContext(), History.class));
		
	}
};
	
	
}
