/*
 * A treatment entry holding a name, an enabled flag and reminder settings: frequency, day and time
 * as text, a reminder flag, and a long timeinmili. The constructor sets everything except
 * timeinmili. Column names used by queries are exposed as constants, and the fields without a
 * columnName are stored under their own field names.
 */
package com.bellano.medaallergy.database;

import com.j256.ormlite.field.DatabaseField;

public class UpdatedTreatmentsDataBase {

	public static final String ENABLE_FIELD_NAME = "enable";
	public static final String TREATMENT_FIELD_NAME = "treatmentname";
	public static final String REMINDERENABLE_FIELD_NAME = "reminderenable";
	public static final String ID_FIELD_NAME = "id";

	@DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
	int id;

	@DatabaseField(columnName = TREATMENT_FIELD_NAME)
	String treatmentname;

	@DatabaseField(columnName = ENABLE_FIELD_NAME)
	Boolean enable;
	
	/**
	 * frequency, reminderday and enabletime are free text with no format checked here. Whatever
	 * the caller passes is stored as given.
	 */
	@DatabaseField
	String frequency;

	@DatabaseField
	String reminderday;

	@DatabaseField
	String enabletime;

	/**
	 * Primitive long, so it reads 0 until setTimeinmili is called. The public constructor never
	 * sets it.
	 */
	@DatabaseField
	long timeinmili;
	
	public Boolean getReminderenable() {
		return reminderenable;
	}

	public void setReminderenable(Boolean reminderenable) {
		this.reminderenable = reminderenable;
	}

	public String getReminderday() {
		return reminderday;
	}

	public void setReminderday(String reminderday) {
		this.reminderday = reminderday;
	}

	/**
	 * Declared after its accessors but stored under "reminderenable", taken from
	 * REMINDERENABLE_FIELD_NAME.
	 */
	@DatabaseField(columnName = REMINDERENABLE_FIELD_NAME)
	Boolean reminderenable;

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getEnabletime() {
		return enabletime;
	}

	public void setEnabletime(String enabletime) {
		this.enabletime = enabletime;
	}
	public long getTimeinmili() {
		return timeinmili;
	}

	public void setTimeinmili(long timeinmili) {
		this.timeinmili = timeinmili;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTreatmentname() {
		return treatmentname;
	}

	public void setTreatmentname(String treatmentname) {
		this.treatmentname = treatmentname;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	UpdatedTreatmentsDataBase() {
		// needed by ormlite
	}

	/**
	 * Arguments are in the order name, enabled, frequency, reminder day, time text, then the
	 * reminder flag. timeinmili stays 0.
	 */
	public UpdatedTreatmentsDataBase(String treatmentname, Boolean enable,String freq,String day,String time,Boolean reminderenable) {
		this.treatmentname = treatmentname;
		this.enable = enable;
		this.frequency=freq;
		this.reminderday=day;
		this.enabletime=time;
		this.reminderenable=reminderenable;
	}
}
