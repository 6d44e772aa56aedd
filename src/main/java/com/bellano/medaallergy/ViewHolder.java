/*
 * Holds the toggle button looked up once from a given base view.
 */
package com.bellano.medaallergy;

import android.view.View;
import android.widget.ToggleButton;

class ViewHolder{
	 ToggleButton rate=null; 
	 
	 ViewHolder(View base) {		 
		  rate=(ToggleButton)base.findViewById(R.id.toggleButton1);			  
	 }
	}
