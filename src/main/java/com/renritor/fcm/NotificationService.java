/*
 * Handles incoming Firebase data messages that describe an offer. For each message it stores the
 * offer through DBHelper and broadcasts the Constants.NOTIFICATION action. It then posts a system
 * notification that opens MainActivity when tapped. The title and text pass from onMessageReceived
 * to getNotification through static fields, so those fields have to be set before initNotification
 * runs.
 */
package com.renritor.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renritor.R;
import com.renritor.activities.MainActivity;
import com.renritor.utils.Constants;
import com.renritor.utils.DBHelper;

public class NotificationService extends FirebaseMessagingService {

    private Context mContext;
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * These are static and so shared by every instance; getNotification reads whatever was stored
     * last.
     */
    private static String title = "";
    private static String content = "";
    protected DBHelper dbHelper;

    public void onCreate() {
        super.onCreate();
        mContext = this;
        // The helper is created here, so it exists before any message is delivered to
        // onMessageReceived.
        dbHelper = new DBHelper(this);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Anything thrown while reading, saving, broadcasting or posting is caught and ignored,
        // and handling of that message simply stops.
        try {
            // Map.get returns null for any key the message lacks, and those nulls are passed on
            // unchanged to the database and the notification.
            String offer_id = remoteMessage.getData().get("offer_id");
            String offer_title = remoteMessage.getData().get("offer_title");
            String offer_description = remoteMessage.getData().get("offer_description");
            String posted_date = remoteMessage.getData().get("posted_date");
            String posted_time = remoteMessage.getData().get("posted_time");

            dbHelper.saveNotification(offer_id,offer_title,offer_description,posted_date,posted_time);

            Intent i=new Intent();
            // The broadcast carries only the action and no data; receivers are expected to reload
            // stored notifications themselves.
            i.setAction(Constants.NOTIFICATION);
            sendBroadcast(i);

            title = offer_title;
            content = offer_description;

            initNotification();

        } catch (Exception e) {
        }
    }

    public void initNotification() {
            notificationManager =
                    (NotificationManager)
                            getSystemService(
                                    Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(mContext, MainActivity.class);

            // The current time, cast to int, serves as the request code, so each post gets its own
            // PendingIntent instead of reusing an earlier one.
            PendingIntent pIntent = PendingIntent.getActivity(
                    mContext,
                    (int) System.currentTimeMillis(),
                    intent, 0);

            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Every post uses id 0, so a new offer replaces the notification already showing
            // instead of adding another one.
            notificationManager.notify(0,
                    getNotification(pIntent,notification));

}
    public Notification getNotification(PendingIntent pIntent,Uri soundUri) {

        // Below Jelly Bean the builder's older getNotification call is used; from Jelly Bean on,
        // build is used. Both paths set the same fields.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(this)
                    .setContentTitle(title).setContentText(content)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(title)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .getNotification();
        } else {
            notification = new Notification.Builder(this)
                    .setContentTitle(title).setContentText(content)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(title)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .build();
        }
        return notification;
    }
}
