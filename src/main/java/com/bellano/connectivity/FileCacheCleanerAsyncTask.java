package com.bellano.connectivity;

import android.os.AsyncTask;

import java.io.File;

public class FileCacheCleanerAsyncTask extends AsyncTask<Void, Void, Boolean>{
	/** Root Folder path to delete all files from */
	public File DOWNLOAD_DIR;
	/** time in ms after which to auto delete files  */
	private long FILE_CACHE_EXPIRATION;
	
	public FileCacheCleanerAsyncTask(File downloadDir, long expirationTime){
		DOWNLOAD_DIR = downloadDir;
		FILE_CACHE_EXPIRATION = expirationTime;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		// A missing root is not an error; the task still reports true.
		if(DOWNLOAD_DIR.exists()){
			cleanCache(DOWNLOAD_DIR);
		}
		
		return true;
	}
	
	/** Iterates through all files and folders and deletes files older than FILE_CACHE_EXPIRATION */
	private void cleanCache(File startingDir){
		
		// listFiles() returns null if the directory cannot be read, which would throw here.
		File[] filesArray = startingDir.listFiles();
		for(File file : filesArray){
			// if file, check modified and delete if exceeds FILE_CACHE_EXPIRATION
			if(file.isFile() && ((System.currentTimeMillis() - file.lastModified()) > FILE_CACHE_EXPIRATION)){
					file.delete();
			}
			else if(file.isDirectory()){
				// Recurses into subfolders; empty folders are left in place.
				cleanCache(file);
			}
		}
		
	}

}
