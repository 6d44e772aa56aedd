/*
 * One location row belonging to a daily log, holding the place name, the pollen index as text, its
 * level label and a predom field. DatabaseHelper's test data fills these with an index such as
 * "9.6", the matching PollenIndex label and "N/A".
 */
package com.bellano.medaallergy.database;

import com.j256.ormlite.field.DatabaseField;

public class LogLocation {

	/**
	 * The column name comes from ID, declared at the end of the class.
	 */
	@DatabaseField(generatedId = true, columnName = ID)
	int id;

	@DatabaseField
	String locationname;

	@DatabaseField
	String pollenindex;

	@DatabaseField
	String pollenlevel;

	@DatabaseField
	String predom;

	public String getPredom() {
		return predom;
	}

	public void setPredom(String predom) {
		this.predom = predom;
	}

	public String getPollenlevel() {
		return pollenlevel;
	}

	public void setPollenlevel(String pollenlevel) {
		this.pollenlevel = pollenlevel;
	}

	/**
	 * The foreign key cannot be null, so the daily log must be saved before this row.
	 * foreignAutoRefresh loads that log whenever a location is read.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, canBeNull = false)
	private Dailylogdatabase dailylog;

	public LogLocation(Dailylogdatabase dailylog, String locname, String pollenindex, String pollenlevel, String predominant) {
		this.dailylog = dailylog;
		this.locationname = locname;
		this.pollenindex = pollenindex;
		this.pollenlevel = pollenlevel;
		this.predom = predominant;

	}

	LogLocation() {
		// needed by ormlite
	}

	public Dailylogdatabase getDailylog() {
		return dailylog;
	}

	public void setDailylog(Dailylogdatabase dailylog) {
		this.dailylog = dailylog;
	}

	public String getLocationname() {
		return locationname;
	}

	public void setLocationname(String locationname) {
		this.locationname = locationname;
	}

	public String getPollenindex() {
		return pollenindex;
	}

	public void setPollenindex(String pollenindex) {
		this.pollenindex = pollenindex;
	}

	public int getId() {
		return id;
	}

	public static final String ID = "id";

}
