/*
 * Keeps the app's SQLite file through ORMLite. onCreate builds all ten tables and seeds thirteen
 * enabled triggers, one user row, one disabled 08:00 reminder and four enabled symptoms. When
 * testdata is true it also fills the daily log, location and trigger tables with random rows, one
 * log for each of the 119 dates from yeardate(), with pollen levels from PollenIndex(). onUpgrade
 * drops the same ten tables and calls onCreate, so a version change discards all stored rows. Each
 * DAO getter caches its DAO in a field, and close() clears those fields so the next getter call
 * asks ORMLite again.
 */
package com.bellano.medaallergy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper{

	private static final String DATABASE_NAME ="Allergy.db";
	/**
	 * Raising this makes onUpgrade run on devices that hold an older file, which drops and
	 * rebuilds every table and loses the user's rows.
	 */
	private static final int DATABASE_VERSION=19;
	/**
	 * Set only by onCreate and resetDbConnection in this process, so it is null when the file
	 * already existed and no reset has happened.
	 */
	SQLiteDatabase dbs;

	/**
	 * When true, onCreate adds randomly generated daily logs with their locations and triggers.
	 * When false, only the fixed defaults are written.
	 */
	Boolean testdata=false;
	
	/**
	 * DAO cache: each field stays null until its getter first runs, and close() sets it back to
	 * null.
	 */
	private Dao<UpdatedLocationDataBase, Integer> updatedlocationDao = null;
	private Dao<LogReminder, Integer> reminderDao = null;
	private Dao<PresciberDataBase, Integer> presciberDao = null;
	private Dao<UpdatedTriggersDataBase, Integer> updatedtriggerDao = null;
	private Dao<UpdatedTreatmentsDataBase, Integer> updatedtreatmentDao = null;
	private Dao<UserDataBase, Integer> userDao = null;
	private Dao<Dailylogdatabase, Integer> dailylogDao = null;
	private Dao<LogLocation, Integer> loglocDao = null;
	private Dao<LogTriggers, Integer> logtriggerDao = null;
	private Dao<SymptomTable, Integer> symptomDao = null;	

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {

		try {
			Log.i(DatabaseHelper.class.getName(), "onCreate");
			
			// Kept so that resetDbConnection can close this handle before it opens a new one.
			dbs=database;
			
			// All ten tables are created before any row is written below, because the seeding
			// inserts need their tables to exist.
			TableUtils.createTable(connectionSource, UpdatedLocationDataBase.class);
			TableUtils.createTable(connectionSource, UpdatedTriggersDataBase.class);
			TableUtils.createTable(connectionSource, UpdatedTreatmentsDataBase.class);
			TableUtils.createTable(connectionSource, PresciberDataBase.class);
			TableUtils.createTable(connectionSource, UserDataBase.class);
			TableUtils.createTable(connectionSource, LogReminder.class);
			TableUtils.createTable(connectionSource, Dailylogdatabase.class);
			TableUtils.createTable(connectionSource, LogLocation.class);
			TableUtils.createTable(connectionSource, LogTriggers.class);
			TableUtils.createTable(connectionSource, SymptomTable.class);

			Dao<UpdatedTriggersDataBase, Integer> triggerDao = getupdatedTriggerDataDao();
			// Only caches the treatment DAO. No treatment rows are seeded.
			getupdatedTreatmentDataDao();
			Dao<UserDataBase, Integer> userDao = getUserDataDao();
			Dao<LogReminder, Integer> reminderDao = getLogReminderDataDao();
			Dao<SymptomTable, Integer> symptomDao = getSymptomDataDao();
			Dao<LogLocation, Integer> loglocDao = getLogLocationDataDao();
			Dao<LogTriggers, Integer> logtriggersDao = getLogTriggerDataDao();
			Dao<Dailylogdatabase, Integer> logdailyDao = getDailyLogDataDao();

			UpdatedTriggersDataBase usimple1 = new UpdatedTriggersDataBase("Birch", true);
			UpdatedTriggersDataBase usimple2 = new UpdatedTriggersDataBase("Cats", true);
			UpdatedTriggersDataBase usimple3 = new UpdatedTriggersDataBase("Cedar", true);
			UpdatedTriggersDataBase usimple4 = new UpdatedTriggersDataBase("Cockroaches", true);
			UpdatedTriggersDataBase usimple5 = new UpdatedTriggersDataBase("Cottonwood", true);
			UpdatedTriggersDataBase usimple6 = new UpdatedTriggersDataBase("Dogs", true);
			UpdatedTriggersDataBase usimple7 = new UpdatedTriggersDataBase("Dust Mites", true);
			UpdatedTriggersDataBase usimple8 = new UpdatedTriggersDataBase("Grass", true);
			UpdatedTriggersDataBase usimple9 = new UpdatedTriggersDataBase("Juniper", true);
			UpdatedTriggersDataBase usimple10 = new UpdatedTriggersDataBase("Mold", true);
			UpdatedTriggersDataBase usimple11 = new UpdatedTriggersDataBase("Oak", true);
			UpdatedTriggersDataBase usimple12 = new UpdatedTriggersDataBase("Poplar", true);
			UpdatedTriggersDataBase usimple13 = new UpdatedTriggersDataBase("Ragweed", true);

			triggerDao.create(usimple1);
			triggerDao.create(usimple2);
			triggerDao.create(usimple3);
			triggerDao.create(usimple4);
			triggerDao.create(usimple5);
			triggerDao.create(usimple6);
			triggerDao.create(usimple7);
			triggerDao.create(usimple8);
			triggerDao.create(usimple9);
			triggerDao.create(usimple10);
			triggerDao.create(usimple11);
			triggerDao.create(usimple12);
			triggerDao.create(usimple13);

			// The reminder stores "08:00" as its time text with its enable flag false.
			UserDataBase simple7 = new UserDataBase(false, false, true);
			userDao.create(simple7);

			LogReminder simple8 = new LogReminder("08:00", false);
			reminderDao.create(simple8);


			SymptomTable us1 = new SymptomTable("Itchy Nose", true);
			SymptomTable us2 = new SymptomTable("Nasal Congestion", true);
			SymptomTable us3 = new SymptomTable("Runny Nose", true);
			SymptomTable us4 = new SymptomTable("Sneezing", true);

			symptomDao.create(us1);
			symptomDao.create(us2);
			symptomDao.create(us3);
			symptomDao.create(us4);
			
			if (testdata) {
				// split drops the trailing empty string left by yeardate's final comma, so dates
				// holds exactly the generated dates.
				String[] dates = yeardate().split(",");

				// Values start with a space because they are joined into comma lists. trim() later
				// strips only the ends, so a stored list reads like "Itchy Nose, Sneezing", and
				// trigger names keep their leading space.
				HashMap<Integer, String> triggers=new HashMap<Integer, String>();
				triggers.put(1, " Birch");
				triggers.put(2, " Cats");
				triggers.put(3, " Cedar");
				triggers.put(4, " Cockroaches");
				triggers.put(5, " Cottonwood");
				triggers.put(6, " Dogs");
				triggers.put(7, " Dust Mites");
				triggers.put(8, " Grass");
				triggers.put(9, " Junipar");
				triggers.put(10, " Mold");
				triggers.put(11, " Oak");
				triggers.put(12, " Poplar");
				triggers.put(13, " Ragweed");

				HashMap<Integer, String> locname=new HashMap<Integer, String>();
				locname.put(1, "San Jose");
				locname.put(2, "San Francisco");
				locname.put(3, "San Mateo");
				locname.put(4, "New Jersey");
				locname.put(5, "New York");

				HashMap<Integer, String> severe=new HashMap<Integer, String>();
				severe.put(1, "Mild");
				severe.put(2, "Moderate");
				severe.put(3, "Severe");
				severe.put(4, "N/A");

				HashMap<Integer, String> symptoms=new HashMap<Integer, String>();
				symptoms.put(1, " Itchy Nose");
				symptoms.put(2, " Nasal Congestion");
				symptoms.put(3, " Runny Nose");
				symptoms.put(4, " Sneezing");

				HashMap<Integer, String> treatments=new HashMap<Integer, String>();
				treatments.put(1, " Neti Pot");
				treatments.put(2, " Local Honey");
				treatments.put(3, " Calcium");
				treatments.put(4, " Iron");

				SimpleDateFormat sdfSource=new SimpleDateFormat("MM/dd/yy");

				// r picks the severity, the item indexes and the location and trigger counts. r1
				// picks only ksym.
				Random r=new Random();
				Random r1=new Random();

				for (int dateIndex = 0; dateIndex < dates.length; dateIndex++) {

					String symp="";
					String loc="";
					String trig="";
					String tre = "";

					// nextInt(4) + 1 gives 1 to 4, so severity can also be "N/A" (key 4).
					int ks=r.nextInt((4 - 1) + 1) + 1;
					int ksym=r1.nextInt((4 - 1) + 1) + 1;

					int symind;
					// q runs from 0 to ksym inclusive, so 2 to 5 picks are made and the same item
					// may be picked again. For example, ksym=2 gives three picks such as "
					// Sneezing, Runny Nose, Sneezing,". Treatments reuse the same count.
					for (int q = 0; q <=ksym; q++) {
						symind=r.nextInt((4 - 1) + 1) + 1;
						symp=symp+(symptoms.get(symind).concat(","));
					}
					for (int q = 0; q <=ksym; q++) {
						symind=r.nextInt((4 - 1) + 1) + 1;
						tre=tre+(treatments.get(symind).concat(","));
					}
					// Removes the trailing comma. At least two items were appended, so each string
					// is long enough.
					tre = tre.substring(0, tre.length() - 1);
					symp=symp.substring(0, symp.length() - 1);
					try {

						// The date text is parsed back into a Date. A ParseException skips only
						// this date's log, locations and triggers.
						Dailylogdatabase d1 = new Dailylogdatabase(sdfSource.parse(dates[dateIndex]), severe.get(ks), symp.trim(), tre.trim());
						logdailyDao.create(d1);

						// 1 to 4 here means 2 to 5 location picks from keys 1 to 5, repeats
						// included. Each piece becomes its own row.
						int loclength=r.nextInt((4 - 1) + 1) + 1;

						int locind;
						for (int j = 0; j <=loclength; j++) {
							locind=r.nextInt((5 - 1) + 1) + 1;
							loc=loc+(locname.get(locind).concat(","));
						}

						String[] selloc = loc.split(",");

						for (int l = 0; l < selloc.length; l++) {
							DecimalFormat twoDForm;

							// The value is in [0,12) and is formatted to one decimal, then that
							// text is parsed back so the stored level matches the stored index.
							// For example, 9.63 becomes "9.6", which is "Medium-High". A value
							// such as 11.97 becomes "12", which is still "High" because that band
							// includes 12.
							Double f= Math.random() * 12;
							twoDForm = new DecimalFormat("#.#");
							String f1=twoDForm.format(f);
							String pol = PollenIndex(Double.parseDouble(f1));

							LogLocation ll = new LogLocation(d1, selloc[l], f1, pol, "N/A");
							loglocDao.create(ll);

						}
						// Gives 2 to 14 trigger picks from the 13 names. Each pick, repeats
						// included, is saved as a LogTriggers row tied to d1.
						int trilength=r.nextInt((13 - 1) + 1) + 1;

						int triind;
						for (int m = 0; m <=trilength; m++) {
							triind=r.nextInt((13 - 1) + 1) + 1;
							trig=trig+(triggers.get(triind).concat(","));
						}

						String[] seltrig = trig.split(",");

						for (int m = 0; m < seltrig.length; m++) {
							LogTriggers ll = new LogTriggers(d1, seltrig[m]);
							logtriggersDao.create(ll);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		} 
			catch (SQLException e)
		{
			// Rethrown unchecked so that opening the database fails instead of going on with
			// tables only partly built or seeded.
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db,ConnectionSource connectionSource, int oldVer, int newVer) {
		try {


			Log.i(DatabaseHelper.class.getName(), "onUpgrade");

			// ignoreErrors is true, so a table that does not exist is skipped instead of stopping
			// the rebuild.
			TableUtils.dropTable(connectionSource, UpdatedLocationDataBase.class, true);
			TableUtils.dropTable(connectionSource, UpdatedTriggersDataBase.class, true);
			TableUtils.dropTable(connectionSource, UpdatedTreatmentsDataBase.class, true);
			TableUtils.dropTable(connectionSource, PresciberDataBase.class,true);
			TableUtils.dropTable(connectionSource, UserDataBase.class,true);
			TableUtils.dropTable(connectionSource, LogReminder.class,true);
			TableUtils.dropTable(connectionSource, SymptomTable.class,true);

			TableUtils.dropTable(connectionSource, Dailylogdatabase.class,true);
			TableUtils.dropTable(connectionSource, LogLocation.class,true);
			TableUtils.dropTable(connectionSource,LogTriggers.class, true);

			// oldVer and newVer are never read, so any version change leads to the same full drop
			// and reseed.
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}
	/**
	 * Lazy getter: the first call asks ORMLite for the DAO and keeps it. Later calls return the
	 * cached one until close() clears it. The getters below follow the same pattern.
	 */
	public Dao<SymptomTable, Integer> getSymptomDataDao() throws SQLException{

		if (symptomDao == null) {
			symptomDao = getDao(SymptomTable.class);
		}
		return symptomDao;
	}
	public Dao<LogReminder, Integer> getLogReminderDataDao() throws SQLException{

		if (reminderDao == null) {
			reminderDao = getDao(LogReminder.class);
		}
		return reminderDao;
	}
	public Dao<UserDataBase, Integer> getUserDataDao() throws SQLException{

		if (userDao == null) {
			userDao = getDao(UserDataBase.class);
		}
		return userDao;
	}
	public Dao<UpdatedTriggersDataBase, Integer> getupdatedTriggerDataDao() throws SQLException{

		if (updatedtriggerDao == null) {
			updatedtriggerDao = getDao(UpdatedTriggersDataBase.class);
		}
		return updatedtriggerDao;
	}
	public Dao<UpdatedTreatmentsDataBase, Integer> getupdatedTreatmentDataDao() throws SQLException{

		if (updatedtreatmentDao == null) {
			updatedtreatmentDao = getDao(UpdatedTreatmentsDataBase.class);
		}
		return updatedtreatmentDao;
	}
	public Dao<UpdatedLocationDataBase, Integer> getupdatedLocationDataDao() throws SQLException{

		if (updatedlocationDao == null) {
			updatedlocationDao = getDao(UpdatedLocationDataBase.class);
		}
		return updatedlocationDao;
	}
	public Dao<PresciberDataBase, Integer> getPresciberDataDao() throws SQLException{

		if (presciberDao == null) {
			presciberDao = getDao(PresciberDataBase.class);
		}
		return presciberDao;
	}
	public Dao<Dailylogdatabase, Integer> getDailyLogDataDao() throws SQLException{

		if (dailylogDao == null) {
			dailylogDao = getDao(Dailylogdatabase.class);
		}
		return dailylogDao;
	}
	public Dao<LogLocation, Integer> getLogLocationDataDao() throws SQLException{

		if (loglocDao == null) {
			loglocDao = getDao(LogLocation.class);
		}
		return loglocDao;
	}
	public Dao<LogTriggers, Integer> getLogTriggerDataDao() throws SQLException{

		if (logtriggerDao == null) {
			logtriggerDao = getDao(LogTriggers.class);
		}
		return logtriggerDao;
	}
	@Override
	public void close() {
		// The parent closes first, and then the cached DAOs are dropped so that no DAO from the
		// closed connection is handed out later.
		super.close();
		updatedlocationDao = null;
		updatedtriggerDao = null;
		presciberDao = null;
		updatedtreatmentDao = null;
		userDao = null;
		reminderDao = null;
		dailylogDao = null;
		loglocDao = null;
		logtriggerDao = null;
	}

	/**
	 * Closes this helper and opens the app's database file again; dbs is closed first when onCreate
	 * set it in this same process.
	 */
	public void resetDbConnection(Context context){

		close();
		if (dbs != null)
			dbs.close();
		// Opens the file read-write directly at the app's database path and keeps the handle in
		// dbs, apart from the connection the DAOs use.
		dbs = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Starts four years before now and steps forward 4 days, 119 times (p runs from 1 to 119). The
	 * dates span 476 days, each written as "MM/dd/yy" and followed by a comma.
	 */
	public String yeardate(){
		String selecteddates="";

		SimpleDateFormat sdfSource=new SimpleDateFormat("MM/dd/yy");

		Calendar startCal;

		startCal = Calendar.getInstance();
		Date startDate = null;
		String originalStartDate = null;
		int years = -4;


		startCal.add(Calendar.YEAR, years);

		for (int p = 1; p < 120; p++) {

			try {
				startCal.add(Calendar.DAY_OF_MONTH, 4);
				originalStartDate=sdfSource.format(startCal.getTime());
				// The format, parse and format round trip gives back the same text. A
				// ParseException skips only that one date.
				startDate = sdfSource.parse(originalStartDate);
				originalStartDate = sdfSource.format(startDate);
				selecteddates=selecteddates+(originalStartDate.concat(","));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return selecteddates;
	}

	/**
	 * Bands: up to 4 is Low, above 4 up to 7.2 is Medium, above 7.2 up to 9.6 is Medium-High, and
	 * above 9.6 up to 12 is High. Anything above 12 returns an empty string.
	 */
	public String PollenIndex(Double value){

		String pollenlevel="";

		if (value <=4){
			pollenlevel="Low";
		}
		else if (value>4 && value<=7.2){
			pollenlevel="Medium";
		}
		else if (value>7.2 && value<=9.6){
			pollenlevel="Medium-High";
		}
		else if (value>9.6 && value<=12.0){
			pollenlevel="High";
		}

		return pollenlevel;

	}
	
}
