/*
 * Wraps Android's location and geocoding services: the constructor reads the last network-provider
 * fix once and builds an English geocoder, and the methods turn that fix, a coordinate pair or a
 * postal-code string into text.
 */
package com.bellano.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationHelper {
	Location lastlocation;
	Geocoder gc;
	Context context;
	public LocationHelper(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	 	// Read only here, so getCurrentlocation keeps reporting this one fix, or the empty string
	 	// if none existed yet.
	 	lastlocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		gc=new Geocoder(context, Locale.ENGLISH);
	}

	public String getCurrentlocation() {
		String curlocation;
		if(lastlocation == null)
		{
			curlocation = "";
		}
		else
		{
			// Example: latitude 40.5 and longitude -74.25 give "40.5,-74.25", which a caller can
			// split on the comma.
			curlocation = Double.toString(lastlocation.getLatitude()) + "," + Double.toString(lastlocation.getLongitude());
		}
		return curlocation;
	}
	
	public String ZipCodeFromLatandLongi(double Lati,double Longi) {
		try {
            // Up to five candidates are checked in order and the first postal code found wins; any
            // exception, including a geocoder I/O failure, falls through to the fallback text.
            List<Address> addresses = gc.getFromLocation(Lati, Longi, 5);
            for (int i = 0; i < addresses.size(); i++) {
            	String postalCode = addresses.get(i).getPostalCode();
                if (postalCode != null) {

                    return postalCode;
                }
            }
       
        } catch (Exception e) {
        }
        // no postal code could be resolved for the given coordinates
        return "Not Able to Identify City";
		
	}

	public String LatiandLongifromZip(String ZipCode) {
		String loca = "";
		try {
	      // Only the first match is used; an I/O failure returns the empty string, which differs
	      // from the no-match message.
	      List<Address> addressList = gc.getFromLocationName(ZipCode, 1);
	      if (addressList != null && !addressList.isEmpty()) {
	        Address address = addressList.get(0);
	        loca = String.format("Latitude: %f, Longitude: %f", address.getLatitude(), address.getLongitude());
	      }
	      else{
	    	  loca = "Unable to geocode zipcode";
	      }
	    }
	    catch(IOException e)
	    {
	      e.printStackTrace();
	    }
		return loca;
	}
}
