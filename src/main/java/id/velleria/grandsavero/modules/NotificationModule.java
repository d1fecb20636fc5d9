/*
 * Posts two sample notifications with fixed text. CustomNotification fills a RemoteViews layout
 * and opens SplashActivity with title and text extras when tapped. BigPictureNotification shows a
 * large bitmap with one action button. Each call builds its notification from scratch and hands it
 * to the system NotificationManager under a fixed id, 0 or 3, so calling it again replaces the
 * earlier notification with that id instead of adding another.
 */
package id.velleria.grandsavero.modules;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;
import android.widget.RemoteViews;

import id.velleria.grandsavero.R;
import id.velleria.grandsavero.SplashActivity;

public class NotificationModule {
    public static void CustomNotification(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_custom_notification);
        String strtitle = "notification title";
        String strtext = "notification text";
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("title", strtitle);
        intent.putExtra("text", strtext);
        // Request code 0 with FLAG_UPDATE_CURRENT means a repeat call reuses the existing
        // PendingIntent for SplashActivity and overwrites its extras with the new ones.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("ticker message")
                .setAutoCancel(true)
                .setContentIntent(pIntent)
                .setContent(remoteViews);


        // The builder keeps a reference to this same RemoteViews object, so views filled in after
        // setContent still appear, as long as this happens before build() below.
        remoteViews.setImageViewResource(R.id.imagenotiright, R.mipmap.ic_launcher);
        remoteViews.setTextViewText(R.id.title, "title");
        remoteViews.setTextViewText(R.id.text, "text");
        remoteViews.setTextColor(R.id.title, context.getResources().getColor(android.R.color.black));
        // Sets the title to 20sp. setTextViewTextSize only exists from API 16, which is why it is
        // guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) remoteViews.setTextViewTextSize(R.id.title, TypedValue.COMPLEX_UNIT_SP, 20);
        NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationmanager.notify(0, builder.build());
    }

    public static void BigPictureNotification(Context context) {
        NotificationCompat.Builder nc = new NotificationCompat.Builder(context);
        NotificationCompat.BigPictureStyle bigPictureNotification = new NotificationCompat.BigPictureStyle();
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        nc.setSmallIcon(R.mipmap.ic_launcher);
        nc.setAutoCancel(true);
        nc.setContentTitle("Big Picture Style");
        nc.setContentText("Big Picture Style Content");

        // No PendingIntent is passed, so the Share button fires no intent when tapped.
        nc.addAction(R.mipmap.ic_launcher, "Share", null);

        bigPictureNotification.bigPicture(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.logo_velleria));
        bigPictureNotification.setBigContentTitle("New Big Picture Title");

        nc.setStyle(bigPictureNotification);
        nm.notify(3, nc.build());
    }
}
