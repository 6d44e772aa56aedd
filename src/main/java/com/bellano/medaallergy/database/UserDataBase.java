/*
 * Maps one ORMLite row of user settings: five boolean flags for registration, remember-me, the
 * location dialog, the location choice and login, and text columns for the credentials, the
 * recovery question and answer, and the idle timeout. The flags are stored as primitive columns
 * but read and written through boxed Boolean accessors.
 */
package com.bellano.medaallergy.database;

import com.j256.ormlite.field.DatabaseField;

/**
 * The single user row (id 1): login settings, the security question and the first-run flags.
 */
public class UserDataBase {

	/**
	 * The first entry of the inactivetime array, used until EditSettings stores another.
	 */
	public static final String DEFAULT_INACTIVE_TIME = "5 Minutes";

	@DatabaseField(generatedId = true)
	int id;

	@DatabaseField
	boolean isRegistered;

	@DatabaseField
	boolean rememberme;

	@DatabaseField
	boolean locationdialog;

	@DatabaseField
	boolean cuurentlocation;

	@DatabaseField
	boolean login;

	@DatabaseField
	String username;

	@DatabaseField
	String password;

	@DatabaseField
	String email;

	@DatabaseField
	String question;

	@DatabaseField
	String answer;

	/**
	 * The initializer applies when a row is built in code; a row read back by ORMLite gets
	 * whatever the column holds instead.
	 */
	@DatabaseField
	String inactivetime = DEFAULT_INACTIVE_TIME;

	/**
	 * Sets only three flags; cuurentlocation and login start false, and every text column except
	 * inactivetime starts null.
	 */
	public UserDataBase(boolean isRegistered, boolean rememberme, boolean locationdialog) {
		this.isRegistered = isRegistered;
		this.rememberme = rememberme;
		this.locationdialog = locationdialog;
	}

	UserDataBase() {
		// needed by ormlite
	}

	public Boolean getIsRegistered() {
		return isRegistered;
	}

	/**
	 * The Boolean is unboxed into a primitive field, so passing null throws NullPointerException;
	 * the same holds for every Boolean setter here.
	 */
	public void setIsRegistered(Boolean isRegistered) {
		this.isRegistered = isRegistered;
	}

	public Boolean getRememberme() {
		return rememberme;
	}

	public void setRememberme(Boolean rememberme) {
		this.rememberme = rememberme;
	}

	public Boolean getLocationdialog() {
		return locationdialog;
	}

	public void setLocationdialog(Boolean locationdialog) {
		this.locationdialog = locationdialog;
	}

	public Boolean getCuurentlocation() {
		return cuurentlocation;
	}

	public void setCuurentlocation(Boolean cuurentlocation) {
		this.cuurentlocation = cuurentlocation;
	}

	public Boolean getLogin() {
		return login;
	}

	public void setLogin(Boolean login) {
		this.login = login;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getInactivetime() {
		return inactivetime;
	}

	public void setInactivetime(String inactivetime) {
		this.inactivetime = inactivetime;
	}
}
