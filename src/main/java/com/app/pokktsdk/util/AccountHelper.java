/*
 * Reads the name of the device's first Google account as an email address. Any failure is logged
 * and rethrown as SdkSetupException.
 */
package com.app.pokktsdk.util;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.app.pokktsdk.errors.SdkSetupException;

/**
 * <p/>
 * Helper Class that manages the get accounts
 */
public class AccountHelper {

    /**
     * Without GET_ACCOUNTS the empty initial string is returned. With it, the result is the first
     * account's name, or null when no Google account exists.
     */
    public static String getEmail(final Context context) throws SdkSetupException {
        try {
            String email = "";
            boolean hasGetAccountPermission = DeviceInfo.hasPermission(context, Manifest.permission.GET_ACCOUNTS);
            if (hasGetAccountPermission) {
                AccountManager accountManager = AccountManager.get(context);
                Account account = getGoogleAccount(accountManager);
                email = (account == null) ? null : account.name;
            }
            return email;
        } catch (Exception e) {
            DebugLog.logException(e);
            throw new SdkSetupException("Exception in getting email !");
        }
    }

    private static Account getGoogleAccount(final AccountManager accountManager) throws SdkSetupException {
        try {
            // Only accounts of type com.google are read, and only the first one counts. An empty
            // array gives null.
            final Account[] accounts = accountManager.getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0] : null;
        } catch (Exception e) {
            DebugLog.logException(e);
            throw new SdkSetupException("Exception in getting accounts !");
        }
    }
}
