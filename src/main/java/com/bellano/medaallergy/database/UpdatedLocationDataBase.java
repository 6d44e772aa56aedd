/*
 * A location entry holding a name, a second text field and two flags. getName and setName map to
 * locationname, and the column names used in queries are exposed as constants.
 */
package com.bellano.medaallergy.database;

import com.j256.ormlite.field.DatabaseField;

public class UpdatedLocationDataBase {

	public static final String ENABLE_FIELD_NAME = "enable";
	public static final String City_FIELD_NAME = "cityname";
	public static final String REMINDERENABLE_FIELD_NAME = "reminderenable";

	@DatabaseField(generatedId = true)
	int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@DatabaseField(columnName = REMINDERENABLE_FIELD_NAME)
	Boolean reminderEnable;

	public Boolean getReminderEnable() {
		return reminderEnable;
	}

	public void setReminderEnable(Boolean reminderEnable) {
		this.reminderEnable = reminderEnable;
	}

	@DatabaseField
	String locationname;

	/**
	 * This field is stored under the column named by City_FIELD_NAME ("cityname"), not under its
	 * own name, so queries must use that constant.
	 */
	@DatabaseField(columnName = City_FIELD_NAME)
	String locationzipcode;

	public String getLocationzipcode() {
		return locationzipcode;
	}

	public void setLocationzipcode(String locationzipcode) {
		this.locationzipcode = locationzipcode;
	}

	/**
	 * The field is spelled Enable but its column is "enable", taken from ENABLE_FIELD_NAME.
	 */
	@DatabaseField(columnName = ENABLE_FIELD_NAME)
	Boolean Enable;

	public Boolean getEnable() {
		return Enable;
	}

	public void setEnable(Boolean enable) {
		Enable = enable;
	}

	public String getName() {
		return locationname;
	}

	public void setName(String name) {
		this.locationname = name;
	}

	UpdatedLocationDataBase() {
		// needed by ormlite
	}

	/**
	 * Arguments are in the order name, enable flag, the text stored in the "cityname" column, then
	 * the reminder flag.
	 */
	public UpdatedLocationDataBase(String name, Boolean enable, String zipcode, Boolean reminderEnable) {
		this.locationname = name;
		this.Enable = enable;
		this.locationzipcode=zipcode;
		this.reminderEnable=reminderEnable;
	}
}
