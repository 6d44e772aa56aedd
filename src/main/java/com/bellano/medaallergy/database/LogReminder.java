/*
 * A reminder holding a time string and an enable flag. getName and setName read and write the Time
 * field, and DatabaseHelper seeds one row as "08:00", disabled.
 */
package com.bellano.medaallergy.database;

import com.j256.ormlite.field.DatabaseField;

public class LogReminder {

	@DatabaseField(generatedId = true)
	int id;

	public Boolean getEnable() {
		return Enable;
	}

	public void setEnable(Boolean enable) {
		Enable = enable;
	}
	/**
	 * Time is indexed, which helps lookups by time text.
	 */
	@DatabaseField(index = true)
	String Time;

	public String getName() {
		return Time;
	}

	public void setName(String name) {
		this.Time = name;
	}

	@DatabaseField Boolean Enable;
	LogReminder() {
		// needed by ormlite
	}
	public LogReminder(String name, Boolean enable) {
		this.Time = name;
		this.Enable=enable;

	}
}
