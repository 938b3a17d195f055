/*
 * Receives a broadcast, marks energy as refilled in shared preferences, then posts a local
 * notification with one of three full-energy messages chosen at random. Tapping it opens
 * LoadingScreen with the extra "value" set to "local_notification_full_energy". It uses the same
 * notification id as TimeAlarm, so the two receivers replace each other's notification.
 */
package com.qualedex.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.nordedex.viratcricket.ninegame.R;

import java.util.Random;

public class TimeAlarm2 extends BroadcastReceiver
{
	NotificationManager nm;
	public static String getApplicationName(Context context)
	{
	      int stringId = context.getApplicationInfo().labelRes;
	      return context.getString(stringId);
	}

    @Override
	public void onReceive(Context context, Intent intent) 
	{
	   	   nm =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    	
	       String msg="";
	       
	       Random rand = new Random();

	       // nextInt(3) returns 0, 1 or 2, and each maps to one message with equal chance.
	       int randomNum = rand.nextInt(3);
	       
	       if(randomNum==0)
	    	   msg = "Virat Kohli is now 100% Energized! Come back and smash records!";
	       else if(randomNum==1)
	    	   msg = "Energy at 100%! Come and score a century!";
	       else
	    	   msg = "Utilize your energy to the max! Fully charged and ready to break records!";
	    		   
	       
	       // The flag is written before the notification is built, so it is set whether or not the
	       // user taps the notification; commit writes it synchronously.
	       SharedPreferences prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		   SharedPreferences.Editor ed = prefs.edit();
		   ed.putBoolean("isEnergyUpdate", true);
		   ed.commit();
		   
	       Intent targetIntent = new Intent();
	       targetIntent.setClassName(ConfigUtils.GET_MY_PACKAGE_NAME(), "com.nordedex.viratcricket.LoadingScreen");
	      	       
	       targetIntent.putExtra("value",	"local_notification_full_energy");
	       targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	       // This intent targets the same component with request code 0 as TimeAlarm, and
	       // pending-intent matching ignores extras, so FLAG_UPDATE_CURRENT lets whichever
	       // notification posts last set the "value" extra for both.
	       PendingIntent contentIntent = PendingIntent.getActivity(context, 0, targetIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		   
			  Uri alarmTone; 
			  alarmTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);       
			  Notification notif = new NotificationCompat.Builder(context)
				    .setContentIntent(contentIntent)
				    .setSmallIcon(R.drawable.iconnotification)
				    .setAutoCancel(true)
					   .setContentIntent(contentIntent)
					   .setLights(255,4000,100)
					   .setSound(alarmTone, AudioManager.STREAM_SYSTEM)  
					   .setTicker(getApplicationName(context))
					   .setContentTitle(getApplicationName(context))
					   .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
					   .setContentText(msg)
				    .build();

	      
	      // Id 1234 is shared with TimeAlarm, so this post replaces a notification from either
	      // receiver.
	      nm.notify(1234, notif);
	     			

	}
   
}
