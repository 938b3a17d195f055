/*
 * Stores, across launches, the list of recorded sessions and the dates used to mark a user as
 * returning or unique for the day, week or month. SessionManager serializes the whole object to
 * one file. Session must therefore stay Serializable, since every list element is written with it.
 */
package com.app.pokktsdk.session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SessionHistory implements Serializable {

	/**
	 * Every date starts at construction time, so a new history first treats the user as a
	 * same-day, non-returning user.
	 */
	private Date lastSessionDate = new Date();
	private Date returningUserDate = new Date();
	private Date dailyUserDate = new Date();
	
	/**
	 * The week number comes from the default Calendar's locale rules, and updateWeeklyUniqueUser
	 * compares it with the current week.
	 */
	private int weekOfYear = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
	private Date weeklyUserDate = new Date();
	
	/**
	 * Calendar.MONTH counts from 0, so adding 1 stores January as 1 and December as 12.
	 */
	private int monthOfYear = Calendar.getInstance().get(Calendar.MONTH) + 1;
	private Date monthlyUserDate = new Date();
	
	private ArrayList<Session> sessions = new ArrayList<Session>();

	/**
	 * Recreates the list if it is null, then appends a new Session and returns that same object.
	 * The caller's reference is therefore the list's last element, and changes to it are saved
	 * with the history.
	 */
	protected Session createSession() {
		if (sessions == null) {
			sessions = new ArrayList<Session>();
		}
		sessions.add(new Session());
		return sessions.get(sessions.size() - 1);
	}
	
	public ArrayList<Session> getSessions() {
		
		// Returns the live list, so removing an element through it also changes this history.
		return sessions;
	}

    public Date getLastSessionDate() {
    
    	return lastSessionDate;
    }

    public void setLastSessionDate(Date lastSessionDate) {
    
    	this.lastSessionDate = lastSessionDate;
    }

    public Date getReturningUserDate() {
    
    	return returningUserDate;
    }

    /**
     * Whatever the parameter is called, it replaces returningUserDate, the start point
     * updateReturningUser measures from.
     */
    public void setReturningUserDate(Date lastNewUserDate) {
    
    	this.returningUserDate = lastNewUserDate;
    }

    public Date getDailyUserDate() {
    
    	return dailyUserDate;
    }

    public void setDailyUserDate(Date lastUniqueDailyUserDate) {
    
    	this.dailyUserDate = lastUniqueDailyUserDate;
    }

    public int getWeekOfYear() {
    
    	return weekOfYear;
    }

    /**
     * The value stored is a week number, not a date.
     */
    public void setWeekOfYear(int lastUniqueWeeklyUserDate) {
    
    	this.weekOfYear = lastUniqueWeeklyUserDate;
    }

    public Date getWeeklyUserDate() {
    
    	return weeklyUserDate;
    }

    public void setWeeklyUserDate(Date weekOfYear) {
    
    	this.weeklyUserDate = weekOfYear;
    }

    public int getMonthOfYear() {
    
    	return monthOfYear;
    }

    /**
     * The value stored is a month number from 1 to 12, as updateMonthlyUniqueUser computes it.
     */
    public void setMonthOfYear(int lastUniqueMonthlyUserDate) {
    
    	this.monthOfYear = lastUniqueMonthlyUserDate;
    }

    public Date getMonthlyUserDate() {
    
    	return monthlyUserDate;
    }

    public void setMonthlyUserDate(Date monthOfYear) {
    
    	this.monthlyUserDate = monthOfYear;
    }
	
}
