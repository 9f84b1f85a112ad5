// Stand-in for an obfuscated notification-compat library (outside code): g_2 is the notification
// builder and d_2 the big-picture style; both hand on to android.app.Notification.Builder.
package c.f.c;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class p
{
    public static class g_2
    {
        final Notification.Builder builder;

        public g_2(Context context)
        {
            builder = new Notification.Builder(context);
        }

        public g_2(Context context, String channelId)
        {
            builder = new Notification.Builder(context, channelId);
        }

        public g_2 G(CharSequence title) { builder.setContentTitle(title); return this; }

        public g_2 F(CharSequence text) { builder.setContentText(text); return this; }

        public g_2 f0(int icon) { builder.setSmallIcon(icon); return this; }

        public g_2 E(PendingIntent intent) { builder.setContentIntent(intent); return this; }

        public g_2 m0(CharSequence ticker) { builder.setTicker(ticker); return this; }

        public g_2 e0(boolean show) { builder.setShowWhen(show); return this; }

        public g_2 s0(long when) { builder.setWhen(when); return this; }

        public g_2 u(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }

        public g_2 K(int defaults) { builder.setDefaults(defaults); return this; }

        public g_2 q0(long[] pattern) { builder.setVibrate(pattern); return this; }

        public g_2 i0(Uri sound) { builder.setSound(sound); return this; }

        public Notification g() { return builder.build(); }
    }

    public static class d_2
    {
        final Notification.BigPictureStyle style;

        public d_2(g_2 builder)
        {
            style = new Notification.BigPictureStyle(builder.builder);
        }

        public d_2 t(Bitmap picture) { style.bigPicture(picture); return this; }

        public d_2 u(CharSequence title) { style.setBigContentTitle(title); return this; }

        public d_2 v(CharSequence summary) { style.setSummaryText(summary); return this; }

        public Notification d() { return style.build(); }
    }
}
