/*
 * Plays a playlist of audio resource ids one after another with a single MediaPlayer, and is
 * reached by callers in the same process through LocalBinder. setPlaylist loads the ids and resets
 * the position. togglePlayback starts, pauses, resumes or finishes playback, and onCompletion
 * chains to the next track until the list is used up. stopPlayback releases the player and clears
 * the position, so toggling does nothing until another playlist is set.
 */
package caltavex.com.learnpunjabi.widget;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

public class LearnPunjabiWidgetService extends Service implements MediaPlayer.OnCompletionListener {
    private MediaPlayer player;
    private IBinder binder = new LocalBinder();
    private boolean paused = false;
    private int[] trackIds;
    /**
     * Index of the next track to create, not of the one playing, since each creation
     * post-increments it; -1 together with trackCount -1 means no playlist.
     */
    private static int currentIndex = -1;
    private int trackCount = -1;

    public void pausePlayback() {
        if (player != null) {
            if (player.isPlaying())
                player.pause();
        }
    }

    public void playNextTrack() {
        player.release();
        player = null;

        player = MediaPlayer.create(getApplicationContext(), trackIds[currentIndex++]);
        player.setOnCompletionListener(this);
        player.start();
    }

    public void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
            currentIndex = -1;
            trackCount = -1;
        }
    }

    public void setPlaylist(int[] tracks) {
        trackIds = tracks;
        if (trackIds.length > 0) {
            currentIndex = 0;
            trackCount = trackIds.length;
        }
    }

    public void togglePlayback() {
        // With three tracks, the first toggle creates track 0 and leaves the index at 1.
        // Completions then play tracks 1 and 2, leaving the index at 3. A later toggle, with the
        // player stopped at the end, sees index equal to count and releases it.
        if (trackCount > 0 && (player != null || currentIndex < trackCount)) {
            if (player == null) {
                player = MediaPlayer.create(getApplicationContext(), trackIds[currentIndex++]);
                player.setOnCompletionListener(this);
                player.start();
            } else if (player.isPlaying()) {
                player.pause();
            } else if (currentIndex == trackCount) {
                player.stop();
                player.release();
                player = null;
            }else {
                player.start();
            }
        }
    }

    @Override
    public IBinder onBind (Intent intent) {
        return binder;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Chains only while tracks remain; after the last one, the finished player stays allocated
        // until togglePlayback, stopPlayback or onDestroy releases it.
        if (currentIndex < trackCount) {
            playNextTrack();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {
        public LearnPunjabiWidgetService getService() {
            return LearnPunjabiWidgetService.this;
        }
    }
}
