/*
 * Public fields that the app fills directly; dob is typed Object, so any value type can be stored
 * there.
 */
package com.dorvero.android.ads.common;

/**
 * What the app tells the ad server about its user; empty fields are not sent.
 */
public class User {

	public Object dob;
	public String age;
	public String gender;
	public String email;
	public String country;
	public String city;
}
