/*
 * show turns a message's JSON into one notification. On API 26 and later it first creates and
 * attaches the channel. It then sets the app's icon, the title and content, and a view intent for
 * url, and posts the notification under an id taken from sign.
 */
package com.tendcloud.tenddata.game;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/** Shows an in-app message (sign, title, content, url) as a notification that opens its page. */
final class PushNotifier {
	private static final String channelId = "tdga_inapp";

	static void show(Context context, JSONObject msg, boolean autoCancel) throws JSONException {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		if (AndroidUtils.isApiLevelAtLeast(26)) {
			// Creating a channel that already exists is allowed, so this can run on every show.
			manager.createNotificationChannel(new NotificationChannel(channelId, "In-app messages", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(channelId);
		}
		// getString throws JSONException when url or sign is missing, and show passes it on. Title
		// and content fall back to empty strings.
		Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.getString("url")));
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(msg.optString("title"))
				.setContentText(msg.optString("content"))
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(autoCancel);
		// The id is the hashCode of sign, so a second message with the same sign replaces the
		// first notification.
		manager.notify(msg.getString("sign").hashCode(), builder.build());
	}
}
