package com.bellano.connectivity;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FileCacheHttpGetAsyncTask extends AsyncTask<String, Void, File>{

	private static final String TAG = "FileCacheHttpGetAsyncTask";
	/** Dir to save downloaded files in */
	private File DOWNLOAD_DIR;
	/** time in ms after which to redownload files */
	private long FILE_CACHE_EXPIRATION;

	private static final int BUFFER_SIZE = 1024;
	private static final int CONNECTION_TIMEOUT = 10000;
	private static final int SOCKET_TIMEOUT = 20000;
	
	/** @param downloadDir Dir to save downloaded files in
	 * @param fileCacheExpirationTime time in ms after which to redownload files */
	public FileCacheHttpGetAsyncTask(File downloadDir, long fileCacheExpirationTime){
		DOWNLOAD_DIR = downloadDir;
		FILE_CACHE_EXPIRATION = fileCacheExpirationTime;

		Log.w(TAG, "created downloader");
	}
	
	/** @param params params[0] must be a qualified URL, params[1] is an optional subdir */
	@Override
	protected File doInBackground(String... params) {

		InputStream is = null;
		FileOutputStream os = null;
		HttpResponse response = null;

		try{
			URI uri 		= new URI(params[0]);
			String subdir	= "";
			
			if(params.length > 1){
				subdir 		= params[1];
			}
			
			Log.w(TAG, "starting download for dir: " + DOWNLOAD_DIR.getAbsolutePath());
			
			// Only the URI path is used; query strings do not affect the cached file name.
			File tempFile	= new File(uri.getPath());
			File dirFile	= new File(DOWNLOAD_DIR, subdir);
			// Creates the subdir on demand; an empty subdir means DOWNLOAD_DIR itself.
			dirFile.mkdirs();
			// The cache name is only the last path segment of the URL, so two URLs ending in the
			// same name in one subdir share a file.
			File fileName 	= new File(dirFile, tempFile.getName());
			// Uses a cached copy only if it exists and is at most FILE_CACHE_EXPIRATION ms old,
			// e.g. with 3600000 a file 59 minutes old is reused.
			boolean needsDownload = !(fileName.exists() && ((System.currentTimeMillis() - fileName.lastModified()) <= FILE_CACHE_EXPIRATION));
			Log.i(TAG, "subdir: " + subdir + ", fileName: " + fileName.getAbsolutePath() + ", needsDownload: " + needsDownload);
			// if files does not exist or is older than FILE_CACHE_EXPIRATION_TIME, redownload file and save in cache dir
			if(needsDownload){

				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);

				HttpClient httpClient 		= new DefaultHttpClient(httpParameters);
				HttpUriRequest httpUriRequest 	= new HttpGet(uri);
				response 				= httpClient.execute(httpUriRequest);
				// Only a 200 answer is the file; an error page is not cached in its place.
				if(response.getStatusLine().getStatusCode() != 200){
					return null;
				}
				is 						= response.getEntity().getContent();

				// Copy the response body into the cache file
				try{
					os  = new FileOutputStream(fileName);

					int readLength 		= BUFFER_SIZE;
					byte[] buffer 		= new byte[BUFFER_SIZE];
					readLength 			= is.read(buffer);

					while(readLength > -1){
						os.write(buffer, 0, readLength);
						readLength = is.read(buffer);
					}

					os.flush();
					os.close();

				}catch(Exception e){
					e.printStackTrace();
					Log.e(TAG, e.toString());
					// A partial file would be served as fresh on the next call: drop it.
					fileName.delete();
					return null;
				}
			}
			// Returns the file whether it was downloaded now or taken from the cache.
			return fileName;

		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, e.toString());
			// Any failure, including a malformed URL, yields null rather than an exception.
			return null;
		}
		finally{
			if(is != null){
				try {
					is.close();
				} catch (Exception e) {
					
				}
			}
			
			if(os != null){
				try {
					os.close();
				} catch (Exception e) {
					
				}
			}
			// Consuming the entity releases the connection even if the stream was not fully read.
			if(response != null && response.getEntity() != null){
				try {
					response.getEntity().consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
