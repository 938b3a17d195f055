/*
 * Receives a broadcast and posts a local notification with one of three re-engagement messages,
 * chosen at random. Tapping the notification opens the game's LoadingScreen activity with the
 * extra "value" set to "local_notification". The fixed notification id 1234 makes each new post
 * replace the last one with that id.
 */
package com.qualedex.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.nordedex.viratcricket.ninegame.R;

import java.util.Random;

public class TimeAlarm extends BroadcastReceiver
{
	NotificationManager nm;
	public static String getApplicationName(Context context)
	{
	      // Reads the app label as a string resource id, so the label is expected to be declared
	      // as a resource.
	      int stringId = context.getApplicationInfo().labelRes;
	      return context.getString(stringId);
	}

    @Override
	public void onReceive(Context context, Intent intent) 
	{
	   	   nm =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    	
	       String msg="";
	       
	       Random rand = new Random();

	       // nextInt(3) returns 0, 1 or 2, so each message has an equal chance.
	       int randomNum = rand.nextInt(3);
	       if(randomNum==0)
	    	   msg = "All your cricket fans are waiting for you! Come and conquer the challenges!";
	       else if(randomNum==1)
	    	   msg = "Time to score massive runs and climb leaderboards! Get into Endless mode now!";
	       else
	    	   msg = "Crowd is cheering and waiting for your return! Come back and bat like a pro!";
	       
	       
	       Intent targetIntent = new Intent();
	       targetIntent.setClassName(ConfigUtils.GET_MY_PACKAGE_NAME(), "com.nordedex.viratcricket.LoadingScreen");
	      	       
	       targetIntent.putExtra("value",	"local_notification");
	       // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a context that
	       // is not an activity.
	       targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	       // With request code 0 and FLAG_UPDATE_CURRENT, a matching pending intent keeps its
	       // identity but gets the new extras; FLAG_ONE_SHOT lets it be sent only once.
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

	      
	      // Posting with id 1234 replaces any notification already shown with that id.
	      nm.notify(1234, notif);
	     			
	}
   
}
