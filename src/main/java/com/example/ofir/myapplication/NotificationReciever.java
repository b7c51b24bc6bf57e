/*
 * Posts the reminder notification when its broadcast arrives, and SettingActivity's daily alarm is
 * what sends that broadcast. Tapping the notification opens MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, and setAutoCancel removes the notification at the same moment.
 */
package com.example.ofir.myapplication;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class NotificationReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent re_intent = new Intent(context, MainActivity.class);
        re_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NOTIFICATION_ID is the request code here and the notification id below, so each new
        // reminder replaces the previous one instead of stacking, and FLAG_UPDATE_CURRENT reuses
        // the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, SettingActivity.NOTIFICATION_ID, re_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String ticker = context.getResources().getString(R.string.notification_ticker);
        String title = context.getResources().getString(R.string.notification_title);
        String text = context.getResources().getString(R.string.notification_text);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.notifiction_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setTicker(ticker);

        notificationManager.notify(SettingActivity.NOTIFICATION_ID, builder.build());
    }
}
