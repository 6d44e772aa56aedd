package com.bellano.ui.widget;

/**
 * Maps a view position to its title string.
 */
public interface TitleProvider {

	/**
	 * Get the title for the View at position.
	 * 
	 * @param position Position of the View to get a title for.
	 * @return Title for the view at position.
	 */
	public String getTitle(int position);
}
