/*
 * WorkManager worker that builds and posts one local notification from its input data. It prepares
 * a launcher intent carrying the tag, resolves a small icon through several fallbacks, ensures a
 * channel matching the sound and vibration flags, and posts with the tag as the notification id.
 * Posting again with the same tag replaces the earlier notification.
 */
package com.evriren.notifications.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Posts a scheduled local notification. Tapping it opens the app with the tag in the
 * "localNotificationTag" extra, which reaches the engine as onReceiveLocalNotification.
 */
public class NotificationWorker extends Worker {
    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData();
        // Missing keys default to tag 0 and to no sound or vibration; icon and message may be
        // null.
        int tag = data.getInt("tag", 0);
        boolean withSound = data.getBoolean("withSound", false);
        boolean withVibrate = data.getBoolean("withVibrate", false);
        String icon = data.getString("icon");
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // With no launch intent, falls back to a MAIN/LAUNCHER intent limited to this package.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        }
        intent.putExtra("localNotificationTag", tag);
        // SINGLE_TOP with CLEAR_TOP brings a running activity forward to receive the extra instead
        // of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The tag is the request code, so each notification keeps its own extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, tag, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The engine names the icon; without such a drawable or mipmap the app icon is used.
        Resources resources = context.getResources();
        // Lookup order is the named drawable, then the named mipmap, then the app icon, then the
        // system default; e.g. an icon name with no matching resource ends at the app icon.
        int iconId = icon == null ? 0 : resources.getIdentifier(icon, "drawable", packageName);
        if (iconId == 0 && icon != null) {
            iconId = resources.getIdentifier(icon, "mipmap", packageName);
        }
        if (iconId == 0) {
            iconId = context.getApplicationInfo().icon;
        }
        if (iconId == 0) {
            // Last resort, so setSmallIcon always gets a nonzero id.
            iconId = android.R.drawable.sym_def_app_icon;
        }
        // The app label serves as both channel name and notification title.
        CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // One channel for each sound and vibration pair.
        String channelId = "AMT_LOCAL_NOTIFICATION_s" + (withSound ? 1 : 0) + "v" + (withVibrate ? 1 : 0);
        // A channel's sound and vibration cannot be changed once it is created, so the id encodes
        // both flags; e.g. sound on and vibration off gives AMT_LOCAL_NOTIFICATION_s1v0.
        NotificationChannelCompat.Builder channel = new NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(title)
                .setVibrationEnabled(withVibrate);
        if (!withSound) {
            // A null sound makes the channel silent; leaving the sound unset keeps the default
            // sound.
            channel.setSound(null, null);
        }
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Creating an existing channel id again leaves its behaviour unchanged, so repeating this
        // on every run is harmless.
        manager.createNotificationChannel(channel.build());
        // setDefaults only matters on systems without channels; on newer ones the channel decides
        // sound and vibration.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(iconId)
                .setContentTitle(title)
                .setContentText(data.getString("message"))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults((withSound ? NotificationCompat.DEFAULT_SOUND : 0) | (withVibrate ? NotificationCompat.DEFAULT_VIBRATE : 0));
        manager.notify(tag, builder.build());
        // Success is returned whether or not the system shows the notification, so WorkManager
        // does not retry the work.
        return Result.success();
    }
}
