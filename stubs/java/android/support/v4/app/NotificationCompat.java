// Stand-in for the Android support library's NotificationCompat.Builder, built on the framework's
// Notification.Builder. The builder may be made before its context is attached (a Service field),
// so the calls are kept and replayed on a Notification.Builder in build().
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Records each setter call as a step and replays the steps on a framework Notification.Builder in
 * build(). Unlike the library's builder, build() here also creates a "default" channel at default
 * importance and builds on that channel, which needs API 26 or later.
 */
public class NotificationCompat {
    static final String CHANNEL_ID = "default";

    public static class Builder {
        private final Context context;
        private final List<Consumer<Notification.Builder>> steps = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        private Builder step(Consumer<Notification.Builder> step) {
            steps.add(step);
            return this;
        }

        public Builder setWhen(long when) { return step(b -> b.setWhen(when)); }
        public Builder setPriority(int priority) { return step(b -> b.setPriority(priority)); }
        public Builder setOngoing(boolean ongoing) { return step(b -> b.setOngoing(ongoing)); }
        public Builder setDefaults(int defaults) { return step(b -> b.setDefaults(defaults)); }
        public Builder setSmallIcon(int icon) { return step(b -> b.setSmallIcon(icon)); }
        public Builder setContentTitle(CharSequence title) { return step(b -> b.setContentTitle(title)); }
        public Builder setContentText(CharSequence text) { return step(b -> b.setContentText(text)); }
        public Builder setProgress(int max, int progress, boolean indeterminate) {
            return step(b -> b.setProgress(max, progress, indeterminate));
        }
        public Builder setAutoCancel(boolean autoCancel) { return step(b -> b.setAutoCancel(autoCancel)); }
        public Builder setContent(RemoteViews views) { return step(b -> b.setContent(views)); }
        public Builder setTicker(CharSequence ticker) { return step(b -> b.setTicker(ticker)); }
        public Builder setContentIntent(android.app.PendingIntent intent) { return step(b -> b.setContentIntent(intent)); }

        public Notification build() {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID);
            for (Consumer<Notification.Builder> step : steps) {
                step.accept(builder);
            }
            return builder.build();
        }
    }
}
