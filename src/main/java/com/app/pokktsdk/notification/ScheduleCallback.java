package com.app.pokktsdk.notification;

import android.content.Context;

import com.app.pokktsdk.SdkConfig;
import com.app.pokktsdk.data.OfferData;
import com.app.pokktsdk.downloads.DownloadListener;

/**
 * Download listener that schedules the offer's notification; scheduling runs on both success and
 * failure.
 */
class ScheduleCallback implements DownloadListener{
	
	final NotificationService  service;
	final NotificationScheduler scheduler;
	final OfferData data;

	/**
	 * Constructor of listener class
	 */
	ScheduleCallback(NotificationService service,OfferData data,	
			NotificationScheduler scheduler){
		this.service = service;
		this.data = data;
		this.scheduler = scheduler;
	}	
	
	@Override
	public void onSuccess(Context context,SdkConfig config,String[] url) {				
       // url must hold at least one entry; the first one is stored as the offer's image path
       // before scheduling.
       service.saveImagePath(context,data, url[0]);
       scheduler.scheduleNotification(data);
	}

	@Override
	public void onFailure(Context context,SdkConfig config,String[] url) {
		// Scheduling again with the same offer id replaces any earlier alarm for it, since
		// FLAG_CANCEL_CURRENT rebuilds the same PendingIntent.
		scheduler.scheduleNotification(data);
	}
}
