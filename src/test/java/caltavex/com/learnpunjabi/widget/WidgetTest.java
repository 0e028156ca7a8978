/*
 * Tests the home-screen widget chain: the provider receives button broadcasts and starts
 * HelperIntentService, which starts and binds LearnPunjabiWidgetService, which plays a lesson
 * playlist through MediaPlayer. A custom shadow acts as the home screen, so updates sent to the
 * provider component reach widget id 1. The playing flags and the playlist index are static and
 * outlive each test, so setUp resets them and registers every playlist clip before the service is
 * created. The service built here is also the answer to bindService, so the helper and the handler
 * screen drive this same object, and every player it creates lands in players.
 */
package caltavex.com.learnpunjabi.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import caltavex.com.learnpunjabi.LessonData;
import caltavex.com.learnpunjabi.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.Host.class)
public class WidgetTest {

    /** Robolectric drops updates addressed by provider; a home screen applies them to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class Host extends ShadowAppWidgetManager {
        /**
         * Looks up every widget id bound to the provider and applies the views to each, so
         * getViewFor(1) sees updates addressed to the whole provider.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();
    private LearnPunjabiWidgetService service;

    @Before
    public void setUp() throws Exception {
        LearnPunjabiWidgetProvider.playing = false;
        HelperIntentService.playing = false;
        // The playlist index is private and static; setting it to 0 makes each test start from the
        // first playlist.
        Field clicks = LearnPunjabiWidgetProvider.class.getDeclaredField("playlistIndex");
        clicks.setAccessible(true);
        clicks.setInt(null, 0);
        // All sixteen playlists are registered, since the tests move between neighbouring ones.
        for (int lesson = 0; lesson < 16; lesson++) {
            for (int clip : new LessonData().getPlaylist(lesson)) {
                ShadowMediaPlayer.addMediaInfo(source(clip), new ShadowMediaPlayer.MediaInfo(100, 0));
            }
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        service = Robolectric.buildService(LearnPunjabiWidgetService.class).create().get();
        // Robolectric returns this binder for any bindService call to the service's component, so
        // every caller reaches the service built here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LearnPunjabiWidgetService.class), service.onBind(null));
    }

    private DataSource source(int clip) {
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + clip);
    }

    private int playIcon() {
        // Reads the drawable resource the play button was last given, which tells the play icon
        // from the pause icon.
        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(1);
        return shadowOf(((ImageView) view.findViewById(R.id.imgbutton_play)).getDrawable()).getCreatedFromResId();
    }

    private MediaPlayer current() {
        return players.get(players.size() - 1);
    }

    /** The update broadcast as the system delivers it, addressed to the provider, for widget 1. */
    private View widget() {
        ComponentName provider = new ComponentName(app, LearnPunjabiWidgetProvider.class);
        // Binding id 1 to the provider lets the Host shadow route the provider-wide update to that
        // widget.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(1, provider);
        // Calling onReceive with the update action and the ids extra exercises the provider's own
        // dispatch to its update handling.
        new LearnPunjabiWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1}));
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(1);
    }

    /** A widget click as the provider receives it, then the helper service it starts, run on a worker thread until it has bound. */
    private Intent press(String action) {
        // Started services are cleared, so the next one read is the helper that this press starts.
        shadowOf(app).clearStartedServices();
        new LearnPunjabiWidgetProvider().onReceive(app, new Intent(action));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HelperIntentService.class.getName(), started.getComponent().getClassName());
        HelperIntentService helper = Robolectric.buildIntentService(HelperIntentService.class, started).create().get();
        // The helper does not return until its command has reached the service, and binding
        // callbacks run on the main looper, so it runs on a worker while this thread idles the
        // looper.
        Thread worker = new Thread(() -> helper.onHandleIntent(started));
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The helper must have started the playback service as well as binding it.
        assertEquals(LearnPunjabiWidgetService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A last idle runs anything the command posted, such as the widget update with the new
        // icon.
        shadowOf(Looper.getMainLooper()).idle();
        // The helper's intent carries the playlistIndex extra the tests read.
        return started;
    }

    /** onUpdate: each of the three buttons broadcasts its own action back to the provider. */
    @Test
    public void onUpdateSetsTheButtonsClickIntents() {
        View view = widget();
        int[] buttons = {R.id.imgbutton_play, R.id.imgbutton_previous, R.id.imgbutton_next};
        String[] actions = {"PLAY_MEDIA", "PLAY_PREVIOUS_SECTION", "PLAY_NEXT_SECTION"};
        for (int i = 0; i < buttons.length; i++) {
            // Clicking the inflated view fires the button's pending intent, which is recorded as a
            // broadcast.
            view.findViewById(buttons[i]).performClick();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            Intent last = sent.get(sent.size() - 1);
            assertEquals(actions[i], last.getAction());
            assertEquals(LearnPunjabiWidgetProvider.class.getName(), last.getComponent().getClassName());
        }
    }

    /** Play: the icon turns to pause and the chosen playlist plays clip by clip; the next Play pauses it. */
    @Test
    public void playPlaysPlaylistInTurnAndNextPlayPauses() {
        widget();
        // The playlist to expect is read from the intent's playlistIndex extra rather than
        // assumed.
        int[] playlist = new LessonData().getPlaylist(press("PLAY_MEDIA").getIntExtra("playlistIndex", -1));
        assertEquals(R.drawable.ic_pause_black_36dp, playIcon());
        assertEquals(source(playlist[0]), shadowOf(current()).getDataSource());
        assertTrue(current().isPlaying());

        // Completing the first clip must move the same service on to clip 1 of the playlist.
        shadowOf(current()).invokeCompletionListener();
        assertEquals(source(playlist[1]), shadowOf(current()).getDataSource());
        assertTrue(current().isPlaying());

        // A second Play pauses the current player and brings the play icon back.
        press("PLAY_MEDIA");
        assertEquals(R.drawable.ic_play_arrow_black_36dp, playIcon());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(current()).getState());
    }

    /** Next and Previous load the neighbouring playlist; Previous from the first names -1, plays nothing and goes on. */
    @Test
    public void nextAndPreviousLoadNeighbouringPlaylists() {
        // The extra holds the index before the step, so Previous from 0 reports 0, aims at -1 and
        // plays nothing.
        assertEquals(0, press("PLAY_PREVIOUS_SECTION").getIntExtra("playlistIndex", -1));
        assertTrue(players.isEmpty());

        // The next press plays the playlist one after the index in its extra.
        int index = press("PLAY_NEXT_SECTION").getIntExtra("playlistIndex", -1);
        assertEquals(source(new LessonData().getPlaylist(index + 1)[0]), shadowOf(current()).getDataSource());
        assertTrue(current().isPlaying());

        MediaPlayer before = current();
        index = press("PLAY_PREVIOUS_SECTION").getIntExtra("playlistIndex", -1);
        assertEquals(source(new LessonData().getPlaylist(index - 1)[0]), shadowOf(current()).getDataSource());
        assertTrue(current().isPlaying());
        // Switching playlists releases the old player, which leaves it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
    }

    /** The handler screen starts and binds the playback service and toggles it once connected. */
    @Test
    public void serviceHandlerStartsBindsAndToggles() {
        // The playlist is set before the handler starts, so the toggle made on connection plays
        // playlist 1.
        service.setPlaylist(new LessonData().getPlaylist(1));
        Robolectric.buildActivity(LearnPunjabiWidgetServiceHandler.class).setup();
        assertEquals(LearnPunjabiWidgetService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Idling delivers the service connection, which toggles playback on.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(players.isEmpty());
        assertEquals(source(new LessonData().getPlaylist(1)[0]), shadowOf(current()).getDataSource());
        assertTrue(current().isPlaying());
    }

    /** The helper returns, after which it stops itself, only once its command has reached the player. */
    @Test
    public void helperReturnsOnlyOnceItsCommandIsIssued() throws InterruptedException {
        new LearnPunjabiWidgetProvider().onReceive(app, new Intent("PLAY_MEDIA"));
        Intent started = shadowOf(app).getNextStartedService();
        HelperIntentService helper = Robolectric.buildIntentService(HelperIntentService.class, started).create().get();
        // A one-element array lets the lambda record whether a player existed at the moment
        // onHandleIntent returned.
        boolean[] issued = new boolean[1];
        Thread worker = new Thread(() -> { helper.onHandleIntent(started); issued[0] = !players.isEmpty(); });
        worker.start();
        // The short join gives the worker a chance to finish on its own; while it is still alive,
        // the loop idles the looper so that binding can complete.
        worker.join(200);
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(issued[0]);
    }

    /** Toggle pauses the last track of a playlist, and stops it once paused. */
    @Test
    public void togglePausesAndThenStopsTheLastTrack() {
        int[] playlist = new LessonData().getPlaylist(2);
        service.setPlaylist(playlist);
        service.togglePlayback();
        // Completing every clip but the last leaves the last track playing.
        for (int i = 1; i < playlist.length; i++) {
            shadowOf(current()).invokeCompletionListener();
        }
        service.togglePlayback();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(current()).getState());
        // Toggling a paused last track stops and releases it instead of resuming it.
        service.togglePlayback();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(current()).getState());
    }

    /** Previous steps back from the playlist that is playing, and Play starts that playlist again. */
    @Test
    public void previousAndPlayFollowThePlayingPlaylist() {
        int first = new LessonData().getPlaylist(0)[0];
        // From index 0, two Nexts and two Previouses return to playlist 0, whose first clip must
        // then be playing.
        press("PLAY_NEXT_SECTION");
        press("PLAY_NEXT_SECTION");
        press("PLAY_PREVIOUS_SECTION");
        press("PLAY_PREVIOUS_SECTION");
        assertEquals(source(first), shadowOf(current()).getDataSource());
        // The first Play pauses playback, and the second must start the playlist that was playing,
        // again from its first clip.
        press("PLAY_MEDIA");
        press("PLAY_MEDIA");
        assertEquals(source(first), shadowOf(current()).getDataSource());
        assertTrue(current().isPlaying());
    }
}
