package com.bellano.medaallergy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Feeds the home screen's ViewFlow: one page per location, each page being one of the
 * WeatherWidgets that MainHome built and put into vf_list.
 */
public class WeatherWidgetsAdapter extends BaseAdapter {

	Context ctx;
	/**
	 * Filled from outside before the adapter is handed to a ViewFlow, whose setAdapter reads every
	 * item once.
	 */
	public ArrayList<WeatherWidget> vf_list = new ArrayList<WeatherWidget>();

	public WeatherWidgetsAdapter(Context context) {
		ctx = context;
	}

	@Override
	public int getCount() {
		return vf_list.size();
	}

	@Override
	public Object getItem(int position) {
		return vf_list.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift whenever vf_list is reordered or shortened.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The widgets are built up front and hold their own loaded data, so they are
		// handed out as they are instead of being recycled.
		return vf_list.get(position);
	}
}
