/*
 * Runs as a background service that keeps the player's ongoing notification in step with playback
 * state held in Main's static fields. onCreate stores the notification manager in the shared
 * static field and listens for headphone unplugging and phone calls, both of which pause playback
 * and redraw the notification. NotificationUpdate builds the custom layout and wires its
 * play/pause, next and exit buttons back to this same service, whose onStartCommand acts on Main
 * and redraws. NotificationUpdate posts through the static manager, so this service's onCreate
 * must have run first.
 */
package com.ixvetia.minimamusicplayer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

public class Notification extends Service {

    /**
     * This field is static because NotificationUpdate is static and is called from other classes.
     * Main starts this service when it posts the notification, so it is set while the
     * notification is up.
     */
    static NotificationManager MyNotification;
    private BroadcastReceiver MusicReceiverHeadset;
    private PhoneStateListener callStateListener;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the listeners below because they and every NotificationUpdate call post
        // through this field.
        MyNotification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            // ACTION_AUDIO_BECOMING_NOISY is broadcast when output is about to switch from
            // headphones to the speaker, so playback pauses instead of suddenly playing aloud.
            IntentFilter Condition = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            Condition.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            MusicReceiverHeadset = new BroadcastReceiver() {

                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                        Main.PlayerPause();
                        NotificationUpdate(context);
                    }
                }
            };
            // If registration throws, the exception is dropped and the service carries on without
            // pause-on-unplug.
            registerReceiver(MusicReceiverHeadset, Condition);
        } catch (Exception e) {
        }

        //Détection d'un appel téléphonique entrant
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            callStateListener = new PhoneStateListener() {

                public void onCallStateChanged(int etat, String newnumber) {
                    // Pauses both when a call rings and when one is answered or dialled; the idle
                    // state is ignored, so playback is not resumed after the call.
                    if (etat == TelephonyManager.CALL_STATE_RINGING || etat == TelephonyManager.CALL_STATE_OFFHOOK) {
                        Main.PlayerPause();
                        NotificationUpdate(Notification.this);
                    }
                }
            };
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service without one, so only real button
        // presses reach the action checks.
        if (intent != null) {
            String action = intent.getAction();
            // These are the actions that NotificationUpdate and Main.NotifyMe set: play or pause,
            // skip to the next song, and remove the notification and exit.
            if (Main.ACTION_PLAYORPAUSE.equals(action)) {
                Main.PlayOrPause();
                NotificationUpdate(getApplicationContext());
            } else if (Main.ACTION_NEXT.equals(action)) {
                Main.PlayNext();
                NotificationUpdate(getApplicationContext());
            } else if (Main.ACTION_EXIT.equals(action)) {

                try {
                    // 2094 is the id NotificationUpdate posts under, so this removes that same
                    // notification before Main exits.
                    MyNotification.cancel(2094);
                } catch (Exception e) {
                }
                Main.Exit(getApplicationContext());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static void NotificationUpdate(Context context) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);

        // A stored MusicPlayingNameShow title wins; otherwise the current song's path is cut after
        // the last slash and its last four characters dropped, so "/music/song.mp3" shows as
        // "song". The fallback is computed even when the preference exists.
        String Name = Main.OptionsUser.getString("MusicPlayingNameShow", Main.Songs.get(Main.MusicPlaying).substring(Main.Songs.get(Main.MusicPlaying).lastIndexOf("/") + 1, Main.Songs.get(Main.MusicPlaying).length() - 4));
        remoteViews.setTextViewText(R.id.notificationsong, Name);


        // Shows the pause icon while playing and the play icon while paused, so the button shows
        // what a tap will do.
        if (!Main.Pause) {
            remoteViews.setImageViewResource(R.id.notificationplaypauseimage, R.drawable.notificationpause);
        } else {
            remoteViews.setImageViewResource(R.id.notificationplaypauseimage, R.drawable.notificationplay);
        }

        //Actions des boutons de la notification
        Intent IntentPP = new Intent(context, Notification.class);
        Intent IntentNext = new Intent(context, Notification.class);
        Intent IntentOff = new Intent(context, Notification.class);
        IntentPP.setAction(Main.ACTION_PLAYORPAUSE);
        IntentNext.setAction(Main.ACTION_NEXT);
        IntentOff.setAction(Main.ACTION_EXIT);

        //Construction des intents
        PendingIntent PIntentPP = PendingIntent.getService(context, 0, IntentPP, PendingIntent.FLAG_ONE_SHOT);
        PendingIntent PIntentNext = PendingIntent.getService(context, 0, IntentNext, PendingIntent.FLAG_ONE_SHOT);
        PendingIntent PIntentOff = PendingIntent.getService(context, 0, IntentOff, PendingIntent.FLAG_ONE_SHOT);

        //Définition des boutons
        remoteViews.setOnClickPendingIntent(R.id.notificationplaypause, PIntentPP);
        remoteViews.setOnClickPendingIntent(R.id.notificationnext, PIntentNext);
        remoteViews.setOnClickPendingIntent(R.id.notificationexit, PIntentOff);

        Intent intentMe = new Intent(context, Main.class);
        // Tapping the notification body opens the Main activity.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intentMe, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContent(remoteViews)
                .setContentIntent(pIntent)
                .setSmallIcon(R.drawable.iconnotification)
                .setTicker(Name)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true)
                .setAutoCancel(true);
        // Uses build() from Jelly Bean on and the older getNotification() below it; both post
        // under id 2094, so each call replaces the previous notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            MyNotification.notify(2094, mBuilder.build());

        } else {
            MyNotification.notify(2094, mBuilder.getNotification());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(MusicReceiverHeadset);
    }
}
