package com.bellano.medaallergy.database;

import com.j256.ormlite.field.DatabaseField;

/**
 * A prescriber picked from the contacts: the name shown in the list and the contact's id.
 */
public class PresciberDataBase {

	@DatabaseField(generatedId = true)
	int id;

	@DatabaseField(columnName = "name")
	String name;

	/**
	 * Only the contact's id is kept here; the name beside it is stored separately and is not
	 * refreshed from the contact by this class.
	 */
	@DatabaseField
	int contactId;

	public PresciberDataBase(String name, int contactId) {
		this.name = name;
		this.contactId = contactId;
	}

	PresciberDataBase() {
		// needed by ormlite
	}

	public String getName() {
		return name;
	}

	public int getContactId() {
		return contactId;
	}
}
