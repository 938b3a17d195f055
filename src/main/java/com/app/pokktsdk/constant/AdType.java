/*
 * Four ad kinds as constants, with NONE first so its ordinal is zero.
 */
package com.app.pokktsdk.constant;

public enum AdType {

    NONE,BANNER, SURVEY, CALENDAR
}
