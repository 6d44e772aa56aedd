package com.bellano.medaallergy.database;

import com.j256.ormlite.field.DatabaseField;

/**
 * ORMLite entity holding one trigger name and whether it is enabled.
 */
public class UpdatedTriggersDataBase {
	
	
	
	

    @DatabaseField(generatedId = true)
    int id;
	
    /**
     * The column name comes from TRIGGER_FIELD_NAME, whose value is "triggername"; queries must
     * use that constant.
     */
    @DatabaseField(columnName = TRIGGER_FIELD_NAME)
    String triggername;
    
    
    @DatabaseField(columnName = ENABLE_FIELD_NAME)  
    Boolean enable;
    
    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTriggername() {
		return triggername;
	}

	public void setTriggername(String triggername) {
		this.triggername = triggername;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	
	
	/**
	 * No-argument constructor for ORMLite to build rows when reading them back.
	 */
	UpdatedTriggersDataBase() {
    }
	
	 /**
     * Constructs a trigger entry with the given name and enabled flag
     */
    public UpdatedTriggersDataBase(String triggername, Boolean enable) {
    	
        this.triggername=triggername;
        this.enable = enable;
    }

	
	
	/**
	 * Column names used by the annotations above; renaming these changes the table schema.
	 */
	public static final String ENABLE_FIELD_NAME = "enable";
	public static final String TRIGGER_FIELD_NAME = "triggername";

}
