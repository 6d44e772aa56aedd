package com.bellano.medaallergy.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * One day's log: its date, severity, and the symptoms and treatments as comma separated text.
 * LogLocation and LogTriggers rows point at it through dailylog_id.
 */
public class Dailylogdatabase {

	/**
	 * Generated by ORMLite on create; it stays 0 on an object that was never saved.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	int id;

	/**
	 * Stored as text so that the raw queries can group it with strftime.
	 */
	@DatabaseField(columnName = "date", dataType = DataType.DATE_STRING)
	Date date;

	@DatabaseField(columnName = "severity")
	String severity;

	@DatabaseField
	String symptoms;

	@DatabaseField
	String treatment;

	/**
	 * Symptoms and treatments arrive already joined, e.g. "Itchy Nose, Sneezing" for two checked
	 * symptoms.
	 */
	public Dailylogdatabase(Date date, String severity, String symptoms, String treatment) {
		this.date = date;
		this.severity = severity;
		this.symptoms = symptoms;
		this.treatment = treatment;
	}

	Dailylogdatabase() {
		// needed by ormlite
	}

	public int getId() {
		return id;
	}

	public Date getDate() {
		return date;
	}

	public String getSeverity() {
		return severity;
	}

	public String getSymptoms() {
		return symptoms;
	}

	public String getTreatment() {
		return treatment;
	}
}
