/*
 * Stores bitmaps as PNG files in the app's cache directory and reads them back. Each file is named
 * by the lowercase hex MD5 of its image URL, so the same URL always maps to the same file.
 * addBitmapToCache and getBitmapFromCache both derive that name through MD5, which hands the
 * digest to convertToHex.
 */
package com.bellano.persistence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheManager{
	
	private static final String TAG = "CacheManager";
	private Context context;

	public CacheManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Replaces any earlier file for the same URL. Failures are only logged, so callers can't tell
	 * whether the write happened.
	 */
	public void addBitmapToCache(String imageUrl, Bitmap bitmap){
		if (bitmap != null){
			try {
				
				Log.d(TAG, "putting MD5 hash of string: " + MD5(imageUrl) + " for url: " + imageUrl);
				
				String md5 = MD5(imageUrl);
				
				
				File f = new File(context.getCacheDir(), md5);
				
				FileOutputStream out = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, out);
				out.close();
				
			} catch (NoSuchAlgorithmException e) {
				Log.e(TAG, "database err addBitmapToCache", e);
				
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "database err addBitmapToCache", e);
			}
			catch (Exception e) {
				Log.e(TAG, "database err addBitmapToCache", e);
				
			}
		}
		else{
			Log.w(TAG, "trying to add null bitmap to cachedir for url: "+imageUrl);
		}
		
	}
	
	
	/**
	 * Returns null when the URL has no cached file, when hashing fails, or when BitmapFactory
	 * can't decode the file.
	 */
	public Bitmap getBitmapFromCache(String imageUrl){
		Bitmap bm = null;
		try {
			String md5 = MD5(imageUrl);
			Log.d(TAG, "getting MD5 hash of string: " + md5 + " for url: " + imageUrl);
			
			File f = new File(context.getCacheDir(), md5);
			
			if (f.exists()){
				bm = BitmapFactory.decodeFile(f.getAbsolutePath());
			}
			
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "database err getBitmapFromCache", e);
			
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "database err getBitmapFromCache", e);
			
		}
		
		return bm;
	}
	
	 public String MD5(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		 MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
		 // ISO-8859-1 encodes each char as one byte, so text.length() matches the byte count;
		 // characters outside that charset become '?'.
		 digest.update(text.getBytes("iso-8859-1"), 0, text.length());
		 return convertToHex(digest.digest());
	 }
	 
	 private String convertToHex(byte[] data) { 
		 StringBuffer buf = new StringBuffer(); 
		 for (int i = 0; i < data.length; i++) { 
			 // The 0x0F mask drops the sign-extended bits of negative bytes: (byte)0xA3 yields 10
			 // then 3, appended as "a3", so a 16-byte MD5 digest becomes 32 characters.
			 int halfbyte = (data[i] >>> 4) & 0x0F;
			 int two_halfs = 0; 
			 do { 
				 if ((0 <= halfbyte) && (halfbyte <= 9)) {
					 buf.append((char) ('0' + halfbyte));
				 }
				 else {
					 buf.append((char) ('a' + (halfbyte - 10)));
				 }
				 halfbyte = data[i] & 0x0F;
			 } while(two_halfs++ < 1); 
		 } 
		 return buf.toString(); 
	 }

}
