/*
 * Opens the "eveo.db" SQLite database through ORMLite and builds its schema from a string array
 * resource named model_objects that lists model class names. getModelNames reads that list, and
 * onCreate loads each class by reflection and creates its table. onUpgrade drops every listed
 * table and then calls onCreate, so any version change rebuilds the schema and discards stored
 * rows. getDao wraps the base lookup and turns failures into a null result.
 */
package com.bellano.persistence;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

public class EveoDatabaseHelper extends OrmLiteSqliteOpenHelper{

        private static final String DATABASE_NAME = "eveo.db";
        private static final int DATABASE_VERSION = 1;
        private static final String TAG = "EveoDatabaseHelper";
        
        
        protected Context context;
        
        public EveoDatabaseHelper(Context context)
        {
                super(context, DATABASE_NAME, null, DATABASE_VERSION);
                
                this.context = context;
        }

        /**
         * reads the model class names from the 'model_objects' array resource
         * */
        
        protected List<String>getModelNames(){
        	Log.i(TAG, "getModelNames");
        	ArrayList<String>modelNames = new ArrayList<String>();
        	
        	// The resource is looked up by name at run time, so a missing array shows up here as
        	// an exception rather than at build time. Entries keep their array order, and each
        	// must be a fully qualified class name for Class.forName to find it.
        	int id = context.getResources().getIdentifier("model_objects", "array", context.getPackageName());
			    if (id == 0) {
			      throw new IllegalStateException("arrays.xml resource 'model_objects' property required");
			    }
			    TypedArray typedModelArray = context.getResources().obtainTypedArray(id);
	        	
			    for (int i=0; i<typedModelArray.length(); i++) {
                    String className = typedModelArray.getString(i);
                          modelNames.add(className);
                 }
                 // The TypedArray must be recycled after use and is not touched afterwards.
                 typedModelArray.recycle();
	        	
	        	
	        	
	        	return modelNames;
        }
        
        @Override
        public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
        {
                try
                {
                	Log.i(TAG, "onCreate");
                	List<String> modelNames = getModelNames();
                	
    			    // Tables are created in array order. The first class that fails to load or
    			    // create stops the loop, and the error is rethrown unchecked, leaving earlier
    			    // tables in place.
    			    for (int i=0; i<modelNames.size(); i++) {
                          String className = modelNames.get(i);
                          Log.w(TAG, "creating db table for model object_"+i+": " +className);
                          
						@SuppressWarnings("rawtypes")
						Class modelDataClass = Class.forName(className);
						
                          TableUtils.createTable(connectionSource , modelDataClass);
                    }
    			    
    			    
                        
                }
                catch (Exception e)
                {
                        Log.e(TAG, "Can't create database", e);
                        throw new RuntimeException(e);
                }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion)
        {
                try
                {
                	Log.w(TAG, "onUpgrade");
                	
                		List<String> modelNames = getModelNames();
                   	
	    			    for (int i=0; i<modelNames.size(); i++) {
	                         String className = modelNames.get(i);
	                         Log.w(TAG, "dropping db table for model object_"+i+": " +className);
							 @SuppressWarnings("unchecked")
						     Class<Object> modelDataClass = (Class<Object>) Class.forName(className);
						     // Passing true makes dropTable ignore SQL errors from the drop, so
						     // the loop continues past a failing table.
						     TableUtils.dropTable(connectionSource , modelDataClass, true);
	                     }
                	
                    
                    // Recreates every listed table from scratch after the drops.
                    onCreate(db, connectionSource);
                }
                catch (Exception e)
                {
                        Log.e(TAG, "Can't drop databases", e);
                        throw new RuntimeException(e);
                }
        }
        
        @Override 
    	@SuppressWarnings("unchecked")
        public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {
        	// Any lookup failure is logged and null is returned, so callers must check for null
        	// before using the DAO.
        	D dao = null;
        	try {
				dao = (D) super.getDao(clazz);
				Log.i(TAG, "dao: "+dao+" for class: " + clazz);
			} catch (Exception e) {
				Log.e(TAG, "error getting dao for class: " + clazz, e);
			}
			return dao;
        }


        @Override
        public void close()
        {
                super.close();
        }
        
}
