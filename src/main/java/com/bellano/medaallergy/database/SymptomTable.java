/*
 * A symptom name with an enable flag. The column names are public constants so that queries can
 * use them, and DatabaseHelper seeds four enabled symptoms.
 */
package com.bellano.medaallergy.database;

import com.j256.ormlite.field.DatabaseField;

public class SymptomTable {

	public static final String SYMPTOM_FIELD_NAME = "symptomname";
	public static final String ENABLE_FIELD_NAME = "enable";

	/**
	 * The id is assigned when a row is inserted, so a newly constructed object keeps id 0 until
	 * ORMLite writes it.
	 */
	@DatabaseField(generatedId = true)
	int id;

	@DatabaseField(columnName = SYMPTOM_FIELD_NAME)
	String symptomname;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSymptomname() {
		return symptomname;
	}

	public void setSymptomname(String symptomname) {
		this.symptomname = symptomname;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	@DatabaseField(columnName = ENABLE_FIELD_NAME)
	Boolean enable;

	SymptomTable() {
		// needed by ormlite
	}

	public SymptomTable(String name, Boolean enable) {
		this.symptomname = name;
		this.enable=enable;
	}

}
