/*
 * Compares two dates with Calendar in the default time zone, ignoring time of day. When end is
 * before start, both methods swap their arguments, so the earlier date is always the one
 * subtracted.
 */
package com.app.pokktsdk.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * Returns raw field differences {years, months, days} with no borrowing between fields, so
	 * parts can be negative: Jan 31 to Feb 1 of the same year gives {0, 1, -30}.
	 */
	public static int[] getDateDifference(Date startDate, Date endDate) {
		
		if(endDate.before(startDate))
			return getDateDifference(endDate, startDate);
		
	    Calendar start = Calendar.getInstance();
	    start.setTime(startDate);
	    int startDay = start.get(Calendar.DAY_OF_MONTH);
	    int startMonth = start.get(Calendar.MONTH);
	    int startYear = start.get(Calendar.YEAR);
	    
	    Calendar end = Calendar.getInstance();
	    end.setTime(endDate);
	    int endDay = end.get(Calendar.DAY_OF_MONTH);
	    int endMonth = end.get(Calendar.MONTH);
	    int endYear = end.get(Calendar.YEAR);

	    return new int[]{endYear - startYear, endMonth - startMonth, endDay - startDay};
	}
	
	public static int getDaysBetween(Date startDate, Date endDate) {
		
		if(endDate.before(startDate))
			return getDaysBetween(endDate, startDate);
		
		Calendar start = Calendar.getInstance();
		start.setTime(startDate);
		int startYear = start.get(Calendar.YEAR);
		int startDay = start.get(Calendar.DAY_OF_YEAR);
		
		Calendar end = Calendar.getInstance();
		end.setTime(endDate);
		int endYear = end.get(Calendar.YEAR);
		int endDay = end.get(Calendar.DAY_OF_YEAR);
		// Each year in between adds its own length, so Dec 31 to Jan 1 of the next year gives 1,
		// leap year or not.
		int days = endDay - startDay;
		for (int year = startYear; year < endYear; year++) {
			// start is reused only to measure each year's length, since its day of year was
			// already read. For example, Mar 1 2020 (day 61) to Mar 1 2021 (day 60) gives -1 + 366
			// = 365.
			start.set(Calendar.YEAR, year);
			days += start.getActualMaximum(Calendar.DAY_OF_YEAR);
		}
		return days;
	}
}
