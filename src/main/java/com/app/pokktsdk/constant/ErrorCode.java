/*
 * Fixed error catalogue in which each constant pairs a category string with a user-facing message.
 * The category groups related errors such as PERMISSION or DATABASE, and the message is the text
 * getMessage returns. Only the message has a public getter; the category sits in a package-private
 * field.
 */
package com.app.pokktsdk.constant;

public enum  ErrorCode {

    PERMISSSION_ERROR_INTERNET("PERMISSION","Please add android.permission.INTERNET permission in manifest"),
    PERMISSSION_ERROR_READ_PHONE_STATE("PERMISSION","Please add android.permission.READ_PHONE_STATE permission in manifest"),
    PERMISSSION_ERROR_ACCESS_NETWORK_STATE("PERMISSION","Please add android.permission.ACCESS_NETWORK_STATE permission in manifest"),
    PERMISSSION_ERROR_WAKE_LOCK("PERMISSION","Please add android.permission.WAKE_LOCK permission in manifest"),
    PERMISSSION_ERROR_WRITE_EXTERNAL_STORAGE("PERMISSION","Please add android.permission.WRITE_EXTERNAL_STORAGE permission in manifest"),
    ERROR_NO_CONNECTION("INTERNET","Problem connecting to the internet. Please Check your Internet connection."),
    ERROR_GOOGLEPLAY_UNAVAILABLE("GOOGLE_PLAY","Google play services not available"),
    ERROR_GOOGLEPLAY_API_EXCEPTION("GOOGLE_PLAY","Google play services APIs not working"),
    ERROR_APPLICATION_ID("POKKT_CONFIG","Please set the Application id in PokktConfig."),
    ERROR_SECURITY_KEY("POKKT_CONFIG","Please set the security Key in PokktConfig."),
    ERROR_POKKT_UNINITIALIZED("POKKT_MANAGER","Please intialize the pokkt manager."),
    ERROR_RESOURCE_UNAVAILABLE("POKKT_MANAGER","Please intialize the resources for Activity."),
    /**
     * ERROR_NONE shares the POKKT_MANAGER category with real failures but carries a no-error
     * message, so checking the category alone cannot tell success from failure.
     */
    ERROR_NONE("POKKT_MANAGER","No Error"),
    ERROR_OFFER_TABLE_UPDATE("DATABASE","Failed To Update Offer Table !!"),
    ERROR_OFFER_TABLE_INSERT("DATABASE","Failed To Insert Into Offer Table !!"),
    ERROR_NOTIFICATION_TABLE_INSERT("DATABASE","Failed To Insert Into Notification Table !!"),
    ERROR_DATABASE_OPEN("DATABASE","Failed To Open Database !!"),
    ERROR_TRANSACTION_TABLE_INSERT("DATABASE","Failed To Insert Into Transaction Table !!");

    /**
     * Several constants share each category, so the category groups errors but does not identify
     * one; compare the constants themselves to tell errors apart.
     */
    String category;
    String message;
    ErrorCode(String category,String message){
        this.category = category;
        this.message = message;
    }

    /**
     * Returns the text bound at declaration, ready to show or log as is.
     */
    public String getMessage(){
        return message;
    }

}
