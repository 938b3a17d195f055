package com.app.pokktsdk.util;

import android.content.Context;

// keeping campaign use date up-to-date as long as it has been playing
final class OfferUseDateUpdater implements Runnable {
    final Context context;

    OfferUseDateUpdater(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DatabaseAdapter dbAdapter = new DatabaseAdapter(context);
        try {
            dbAdapter.open();
            // Stamps the current time in milliseconds on the row whose url equals the current
            // campaign's video url. If the campaign is cleared before this runs, the resulting
            // exception is caught and logged.
            dbAdapter.update("tbl_offer", new String[]{"use_date"}, new String[]{Long.toString(System.currentTimeMillis())}
                    , "url=?", new String[]{CampaignCache.currentCampaign.getVideoUrl().trim()});
        } catch (Exception e) {
            DebugLog.logExceptionWithMessage("failed to update offer table", e);
        } finally {
            dbAdapter.close();
        }
    }
}
