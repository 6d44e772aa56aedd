package com.bellano.ui.widget;

import android.text.InputType;
import android.widget.EditText;

public class ViewUtilities {

	/**
	 * Use this to make an EditText read only
	 * 
	 * @param edit text view
	 */
	public static void disableEditText(EditText edit) {
		edit.setEnabled(false);
		// TYPE_NULL makes the field non-editable text as well as disabled.
		edit.setInputType(InputType.TYPE_NULL);
	}

	/**
	 * Convenience method for enabling an EditText
	 * 
	 * @param edit text view
	 * @param inputType use {@link InputType}
	 */
	public static void enableEditText(EditText edit, int inputType) {
		edit.setEnabled(true);
		// A real input type is needed here; the TYPE_NULL set by disableEditText would remain
		// otherwise.
		edit.setInputType(inputType);
	}
}
