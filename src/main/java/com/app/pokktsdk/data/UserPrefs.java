/*
 * Reads and writes the user's profile strings in the app's default SharedPreferences, one fixed
 * key per field. Each setter commits a single key, and each getter returns "" when that key has
 * never been written. Because the data lives in SharedPreferences, any UserPrefs built over the
 * same app context sees the same values.
 */
package com.app.pokktsdk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserPrefs {
	
	/**
	 * The field is read but never assigned here, so the check in getInstance always finds it null.
	 */
	private static UserPrefs instance = null;
	/**
	 * Points at the app-wide default preferences file, so these keys sit alongside any other keys
	 * the app stores there.
	 */
	private SharedPreferences preferences;
	
	/**
	 * These strings are the keys that already-stored values were saved under. Editing a key's
	 * text, including its spelling, would leave earlier values unreadable under the new key.
	 */
	private final String name 				= "pub_name";
	private final String age 				= "pub_age";
	private final String sex 				= "pub_sex";
	private final String location 			= "pub_location";
	private final String maritalStatus 		= "pub_maritual_status";
	private final String birthday 			= "pub_birhtday";
	private final String facebookId 		= "pub_fb_id";
	private final String twitter 			= "pub_twitter";
	private final String education			= "pub_education";
	private final String nationality 		= "pub_nationality";
	private final String employStatus 		= "pub_employ_status";
	/**
	 * Of the key strings, these two have no getter or setter here.
	 */
	private final String contentType 		= "pub_content_type";
	private final String extra 				= "pub_extra";
	
	private UserPrefs(Context context) {
		// Uses the same file for any Context from the same app.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Each call builds a UserPrefs over the default preferences of the given context. Because the
	 * data is shared, the new object still reads earlier values.
	 */
	public static UserPrefs getInstance(Context context){
		if(instance == null){
			return new UserPrefs(context);
		}
		return instance;
	}
	
	public String getName() {
		// Returns "" rather than null when the key is absent.
		return preferences.getString(name, "");
	}

	public void setName(String name) {
		// commit() writes to storage synchronously on the calling thread before it returns.
		// this.name is the key and the parameter name is the value.
		preferences.edit().putString(this.name, name).commit();
	}

	public void setAge(String age) {
		preferences.edit().putString(this.age, age).commit();
	}

	public String getAge() {
		return preferences.getString(this.age, "");
	}

	public void setSex(String sex) {
		preferences.edit().putString(this.sex, sex).commit();
	}

	public String getSex() {
		return preferences.getString(this.sex, "");
	}

	public void setLocation(String location) {
		preferences.edit().putString(this.location, location).commit();
	}

	public String getLocation() {
		return preferences.getString(this.location, "");
	}

	public void setMaritalStatus(String maritalStatus) {
		preferences.edit().putString(this.maritalStatus, maritalStatus).commit();
	}

	public String getMaritalStatus() {
		return preferences.getString(this.maritalStatus, "");
	}

	public void setBirthday(String birthday) {
		preferences.edit().putString(this.birthday, birthday).commit();
	}

	public String getBirthday() {
		return preferences.getString(this.birthday, "");
	}

	public void setFacebookId(String facebookId) {
		preferences.edit().putString(this.facebookId, facebookId).commit();
	}

	public String getFacebookId() {
		return preferences.getString(this.facebookId, "");
	}

	public void setTwitter(String twitter) {
		preferences.edit().putString(this.twitter, twitter).commit();
	}

	public String getTwitter() {
		return preferences.getString(this.twitter, "");
	}

	public void setEducation(String education) {
		preferences.edit().putString(this.education, education).commit();
	}

	public String getEducation() {
		return preferences.getString(this.education, "");
	}

	public void setNationality(String nationality) {
		preferences.edit().putString(this.nationality, nationality).commit();
	}

	public String getNationality() {
		return preferences.getString(this.nationality, "");
	}

	public void setEmployStatus(String employStatus) {
		preferences.edit().putString(this.employStatus, employStatus).commit();
	}

	public String getEmployStatus() {
		return preferences.getString(this.employStatus, "");
	}
	
}
