/*
 * Shows a splash layout for three seconds on a background thread, then decides which screen opens
 * next. A "FirstTime" flag from shared preferences sends the user to UserAgreement when it is
 * false. Otherwise the user record with id 1 is loaded through the ORMLite helper. Its login,
 * registration, remember-me, location-dialog and current-location flags, together with the GPS
 * provider state, choose Register, Login, Home, MainHome or Location1. The static block registers
 * the DatabaseHelper factory with ORMLite before getHelper() is first called.
 */
package com.bellano.medaallergy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.bellano.medaallergy.database.DatabaseHelper;
import com.bellano.medaallergy.database.UserDataBase;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

public class Splash extends OrmLiteBaseActivity<DatabaseHelper>
{
	/**
	 * Total splash delay in milliseconds; the thread sleeps in steps of SPLASH_PRESICION, so 3000
	 * / 100 gives 30 sleeps.
	 */
	private static final int SPLASH_TIME = 3000;
	private static final int SPLASH_PRESICION = 100;
	public static final String PREFS_NAME = "MyPrefsFile";
	Boolean testMode = false;
	boolean settingsloc = true;
	Boolean firsttime;
	boolean isregistered;
	boolean rem;
	boolean cloc;
	boolean dia;
	boolean log;
	private static final String TAG = Splash.class.getName();
	/**
	 * Runs once when the class loads, so the factory is registered before the welcome thread calls
	 * getHelper().
	 */
	static
	{
		// register the factory that creates our DatabaseHelper with ORMLite
	    OpenHelperManager.setOpenHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory()
		{
			public OrmLiteSqliteOpenHelper getHelper(Context context)
			{
				return new DatabaseHelper(context);
			}
		});
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		// With TEST=true, MyProfile is started at once, but the splash layout and the timed
		// routing below still run.
		this.testMode = i.getBooleanExtra("TEST", false);
		if (this.testMode)
		{
			startActivity(new Intent(this, MyProfile.class));
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		
		// Waiting off the UI thread lets the splash layout draw; the routing sits in finally, so
		// it runs even if a sleep is interrupted.
		Thread welcomeThread = new Thread()
		{

			int wait = 0;

			@Override
			public void run()
			{
				try
				{
					super.run();
					while (wait < SPLASH_TIME)
					{
						sleep(SPLASH_PRESICION);
						wait += SPLASH_PRESICION;
					}
				}
				catch (Exception e)
				{
					Log.e(TAG, "Exc=" + e);
				}
				finally
				{
					// firsttime is only assigned by getinfo(), so this call must come before the
					// branch that reads it.
					getinfo();
					if(!firsttime)
					{
						startActivity(new Intent(Splash.this, UserAgreement.class));
						finish();
					}
					else
					{
						LocationManager locManager;
						locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
						try
						{
							Dao<UserDataBase, Integer> userDao;
							userDao = getHelper().getUserDataDao();
							QueryBuilder<UserDataBase, Integer> builder = userDao.queryBuilder();
							builder.prepare();
							// The flags read here decide the target screen; if the query throws,
							// the fields keep their earlier values, which are false unless set
							// before.
							UserDataBase userdetobj = userDao.queryForId(1);
							isregistered = userdetobj.getIsRegistered();
							rem = userdetobj.getRememberme();
							cloc = userdetobj.getCuurentlocation();
							dia = userdetobj.getLocationdialog();
							log = userdetobj.getLogin();
							userDao.update(userdetobj);
						}
						catch (Exception e)
						{
							
						}
						// A logged-in user is checked for registration and remember-me before the
						// location screens; the Register and Home branches do not call finish(),
						// so the splash stays on the back stack.
						if(log)
						{
							if(!isregistered)
							{
								Intent i = new Intent(Splash.this, Register.class);
								startActivity(i);
							}
							else if(!rem)
							{
								Intent i = new Intent(Splash.this, Login.class);
								startActivity(i);
								finish();
							}
							else if(dia&&settingsloc&&locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) )
							{
								Intent i = new Intent(Splash.this, Home.class);
								startActivity(i);
							}
							else if(cloc&&settingsloc)
							{
								Intent i = new Intent(Splash.this, MainHome.class);
								startActivity(i);
								finish();
							}
							else
							{
								Intent i = new Intent(Splash.this, Location1.class);
								startActivity(i);
								finish();
							}
						}
						else
						{
							if(dia&&settingsloc&&locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) )
							{
								Intent i = new Intent(Splash.this, Home.class);
								startActivity(i);
							}
							else if(cloc&&settingsloc)
							{
								Intent i = new Intent(Splash.this, MainHome.class);
								startActivity(i);
								finish();
							}
							else
							{
								Intent i = new Intent(Splash.this, Location1.class);
								startActivity(i);
								finish();
							}
						}
						}
				}
			}

		};
		welcomeThread.start();
	}

	/**
	 * Reads FirstTime from the private preferences file; a missing key yields false, which leads
	 * to the agreement screen.
	 */
	private void getinfo()
	{
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		firsttime = settings.getBoolean("FirstTime", false);

	}


}
