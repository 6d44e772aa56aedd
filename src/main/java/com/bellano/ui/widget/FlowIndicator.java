package com.bellano.ui.widget;

/**
 * Indicator tied to a ViewFlow; also receives its view-switch events.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow.
	 * 
	 * @param view the ViewFlow this indicator belongs to
	 */
	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
