/*
 * Date holder with private year, month and day fields.
 */
package com.bellano.ui.widget;

public class EveoDatePicker {

	private int mYear;
	private int mMonth;
	private int mDay;

}
