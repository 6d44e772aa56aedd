/*
 * One trigger name attached to a daily log. Test data writes one row per random pick, repeats
 * included, each with the leading space the helper's names carry.
 */
package com.bellano.medaallergy.database;

import com.j256.ormlite.field.DatabaseField;

public class LogTriggers {

	@DatabaseField(generatedId = true)
	int id;

	@DatabaseField
	String trigger;

	/**
	 * Stored in column dailylog_id and not nullable, so the daily log must exist first.
	 * foreignAutoRefresh loads that log when a trigger row is read.
	 */
	@DatabaseField(foreign = true,columnName = DailyLog_ID_FIELD_NAME, foreignAutoRefresh = true,canBeNull = false)
	private Dailylogdatabase dailylog;
	
	public LogTriggers(Dailylogdatabase dailylog, String trigger) {
		this.dailylog = dailylog;
		this.trigger = trigger;

	}
	
	LogTriggers() {
		// needed by ormlite
	}
	
	public Dailylogdatabase getDailylog() {
		return dailylog;
	}

	public void setDailylog(Dailylogdatabase dailylog) {
		this.dailylog = dailylog;
	}

	public String getTrigger() {
		return trigger;
	}

	public void setTrigger(String trigger) {
		this.trigger = trigger;
	}

	public int getId() {
		return id;
	}
	
	public static final String DailyLog_ID_FIELD_NAME = "dailylog_id";
}
