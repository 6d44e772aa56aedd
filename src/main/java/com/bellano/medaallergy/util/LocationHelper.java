/*
 * Supplies location data to callers. The constructor takes the device's last known position,
 * trying GPS first and then the network provider. The Geocoder turns coordinates into a postal
 * code and a zip code into coordinates, given either as a "lat,longi" string or as a two-element
 * array. No new position is requested at any point, so the stored fix may be stale.
 */
package com.bellano.medaallergy.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

public class LocationHelper {

    Context mContext;
   Location loc;
    Geocoder geocoder ;
    public LocationHelper(Context context){
    	
    	 LocationManager locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);		

    	
    	 loc = locMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    	
	      if(loc==null)
	      {
	    	  // If neither provider has a cached fix, loc remains null and getCurrentlocation
	    	  // throws a NullPointerException.
	    	  loc = locMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	      }
    	
    	 geocoder = new Geocoder(context);
    	
    }
    public String getCurrentlocation(){
    	// The result uses full Double precision with no spaces, e.g. "40.5,-3.25".
    	return Double.toString(loc.getLatitude())+","+Double.toString(loc.getLongitude()) ;
    	
    	
    }
    
    public String ZipCodeFromLatandLongi(double lat, double longi){
    	try {
			// Up to five candidate addresses are requested. Any exception, including the
			// IOException thrown when the geocoding service is unreachable, returns "No Data#".
			List<Address> address  = geocoder.getFromLocation(lat, longi, 5);
    	
    	 for (int k = 0; k < address.size(); k++) {
             // Return the first postal code found among the addresses
             String zipCode = address.get(k).getPostalCode();
             if(zipCode!=null){
            	 return zipCode;
             }
    	 }
    	} catch (Exception e) {
    		return "No Data#";
		}
		// Reached when no address has a postal code, which gives the same result as a failed
		// lookup.
		return "No Data#";
    	
    }//end of ZipCodeFromLatandLongi()
    /**
     * 
     * @param zipCode
     * @return "lat,longi", or a message when the zip code can't be geocoded
     */
    
    public String LatiandLongifromZip(String zipCode){
    	// On an IOException, this empty string is returned. That keeps a failure distinct from
    	// "Unable to geocode zipcode", which means no match.
    	String message = "";
    	
    	
    	
    	    try {
				// Only the best match is requested, so an ambiguous zip code resolves to the
				// geocoder's first choice.
				List<Address> addressList = geocoder.getFromLocationName(zipCode, 1);

				if (addressList != null && !addressList.isEmpty()) {
				    Address address = addressList.get(0);
				    
				     message = address.getLatitude()+","+address.getLongitude();
				    
				   
				} else {
				    // No address found for the zip code
				                message = "Unable to geocode zipcode";
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
    	    
    	    return message;
    }//end of LatiandLongifromZip()
    public double[] LatiandLongifromZip1(String zipcode){
    	// Index 0 holds the latitude and index 1 the longitude.
    	double [] loc=new double[2];
    	
    	   try {
				List<Address> addressList = geocoder.getFromLocationName(zipcode, 1);

				if (addressList != null && !addressList.isEmpty()) {
				    Address address = addressList.get(0);
				    loc[0]=address.getLatitude();
				    loc[1]=address.getLongitude();
				} else {
				    
				     // Null means no match, or a failed lookup (below).
				     loc=null;
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				loc=null;
			}
   	    
   	    return loc;
   }
}
