/*
 * Drives the home-screen widget's Previous, Play and Next buttons. onUpdate binds each button to a
 * broadcast back to this provider with its own action. onReceive turns each of those broadcasts
 * into a start of HelperIntentService carrying an onClick command and a playlist index, and swaps
 * the play button's icon between play and pause. The icon state and the playlist index are static,
 * so they persist across the separate receiver instances that handle each broadcast.
 */
package caltavex.com.learnpunjabi.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import caltavex.com.learnpunjabi.R;

public class LearnPunjabiWidgetProvider extends AppWidgetProvider {
    boolean started = false;
    /**
     * Whether the widget shows the pause icon: Play flips it, Previous and Next force it true, and
     * onUpdate resets it.
     */
    static boolean playing;
    int[] appWidgetIds;
    AppWidgetManager appWidgetManager;
    /**
     * Index of the playlist that is playing: Previous and Next step it, Play sends it as it is.
     * Static because each broadcast may be handled by a new receiver instance.
     */
    private static int playlistIndex;
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "PLAY_MEDIA":
            {
                // The received broadcast intent itself is re-targeted at the helper service; it is
                // sent by the startService call after the switch.
                intent.setClass(context, HelperIntentService.class);
                intent.putExtra("onClick", "Play");
                // Play starts the playing playlist again once it is paused.
                intent.putExtra("playlistIndex", playlistIndex);
                // Mirrors the helper's own static playing flag, which the helper also flips on
                // each Play command; onUpdate sets both to false.
                playing = !playing;
                if (playing) {
                    // Sets only the play button's image, then pushes it to every instance of this
                    // provider through its ComponentName.
                    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.learnpunjabi_widget);
                    views.setImageViewResource(R.id.imgbutton_play, R.drawable.ic_pause_black_36dp);
                    ComponentName comp = new ComponentName(context, LearnPunjabiWidgetProvider.class);
                    AppWidgetManager.getInstance(context).updateAppWidget(comp, views);
                } else {
                    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.learnpunjabi_widget);
                    views.setImageViewResource(R.id.imgbutton_play, R.drawable.ic_play_arrow_black_36dp);
                    ComponentName comp = new ComponentName(context, LearnPunjabiWidgetProvider.class);
                    AppWidgetManager.getInstance(context).updateAppWidget(comp, views);
                }
            }
            break;
            case "PLAY_PREVIOUS_SECTION":
            {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.learnpunjabi_widget);
                views.setImageViewResource(R.id.imgbutton_play, R.drawable.ic_pause_black_36dp);
                playing = true;
                ComponentName comp = new ComponentName(context, LearnPunjabiWidgetProvider.class);
                AppWidgetManager.getInstance(context).updateAppWidget(comp, views);
                intent.setClass(context, HelperIntentService.class);
                // Previous and Next use modulo 15. For example, playlistIndex 17 gives 2, which the
                // helper then shifts by one.
                intent.putExtra("playlistIndex", playlistIndex%15);
                // The index is sent before it is stepped, and the helper applies the same step, so
                // both agree: from 3, Previous sends 3, the helper plays 2, and the stored index
                // becomes 2. The stored index never goes below 0 here.
                if (playlistIndex > 0)
                    playlistIndex--;
                intent.putExtra("onClick", "Previous");
            }
            break;
            case "PLAY_NEXT_SECTION":
            {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.learnpunjabi_widget);
                views.setImageViewResource(R.id.imgbutton_play, R.drawable.ic_pause_black_36dp);
                playing = true;
                ComponentName comp = new ComponentName(context, LearnPunjabiWidgetProvider.class);
                AppWidgetManager.getInstance(context).updateAppWidget(comp, views);
                intent.setClass(context, HelperIntentService.class);
                intent.putExtra("playlistIndex", playlistIndex%15);
                // Same pattern as Previous: from 2, Next sends 2, the helper plays 3, and the
                // stored index becomes 3. There is no upper bound here, only the modulo on the
                // value sent.
                playlistIndex++;
                intent.putExtra("onClick", "Next");
            }
        }
        // Runs after every case, starting the helper with the re-targeted intent; super.onReceive
        // then dispatches the standard widget broadcasts, such as updates, to onUpdate.
        context.startService(intent);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.appWidgetManager = appWidgetManager;
        this.appWidgetIds = appWidgetIds;
        for (int widget : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.learnpunjabi_widget);
            // Each redraw resets the icon state and the helper's state to not playing.
            playing = false;
            HelperIntentService.playing = false;
            Intent intent = new Intent(context, getClass());
            intent.setAction("PLAY_MEDIA");
            // All three PendingIntents share request code 0 but have different actions, so the
            // system keeps them as distinct PendingIntents rather than reusing one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.imgbutton_play, pendingIntent);

            intent = new Intent(context, getClass());
            intent.setAction("PLAY_PREVIOUS_SECTION");
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.imgbutton_previous, pendingIntent);

            intent = new Intent(context, getClass());
            intent.setAction("PLAY_NEXT_SECTION");
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.imgbutton_next, pendingIntent);
            // Replaces this widget instance's views, so the freshly bound click handlers take
            // effect.
            appWidgetManager.updateAppWidget(widget, views);
        }
    }

}
