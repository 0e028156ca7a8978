package caltavex.com.learnpunjabi.widget;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

import caltavex.com.learnpunjabi.LessonData;

// Handles widget button clicks on a background thread and forwards them to the playback service
public class HelperIntentService extends IntentService {
    // member variables to hold data
    private Intent serviceIntent;
    private LearnPunjabiWidgetService widgetService;
    boolean connected = false;
    /**
     * Static so the state outlives this IntentService instance, which may be destroyed between
     * clicks.
     */
    static boolean playing;
    int playlistIndex = 0;
    private CountDownLatch commandIssued;

    public HelperIntentService() {
        super(HelperIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent myIntent) {
        // connect to media player service
        serviceIntent = new Intent(getApplicationContext(), LearnPunjabiWidgetService.class);
        String requestType = myIntent.getStringExtra("onClick");
        // The index comes from the widget. Previous and Next shift it by one before use, so index
        // 4 with "Next" loads playlist 5.
        playlistIndex = myIntent.getIntExtra("playlistIndex", 0);
        switch (requestType) {
            case "Play":
                playing = !playing;
                break;
            case "Previous":
                playlistIndex--;
                playing = true;
                break;
            case "Next":
                playlistIndex++;
                playing = true;
                break;
        }
        commandIssued = new CountDownLatch(1);
        // Started as well as bound, so the service keeps running after the unbind in
        // onServiceConnected.
        startService(serviceIntent);
        if (bindService(serviceIntent, connection, BIND_AUTO_CREATE)) {
            // This service stops itself once this method returns, which would drop a binding that
            // has not connected yet, so wait until onServiceConnected has issued the command.
            try {
                commandIssued.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LearnPunjabiWidgetService.LocalBinder binderService = (LearnPunjabiWidgetService.LocalBinder) binder;
            widgetService = binderService.getService();

            if (widgetService != null) {
                // start the selected playlist, or pause
                if (playing) {
                    LessonData lessons = new LessonData();
                    // This order is required. stopPlayback resets the counters to -1 and
                    // setPlaylist sets them again. Reversing the two would leave togglePlayback
                    // with nothing to play.
                    widgetService.stopPlayback(); // stops playback if any currently in progress
                    widgetService.setPlaylist(lessons.getPlaylist(playlistIndex)); // loads playlist
                    widgetService.togglePlayback();

                } else {
                    widgetService.pausePlayback();
                }
            }
            // Unbinds as soon as the command is issued. The started service carries on playing.
            unbindService(connection);
            commandIssued.countDown();
        }

        public void onServiceDisconnected(ComponentName name) {
            widgetService = null;

        }
    };
}
