/*
 * Plays a lesson's clips by index and holds at most one MediaPlayer. Each play call releases the
 * previous player before it creates the next one. The muted flag makes play do nothing until
 * unmute is called.
 */
package caltavex.com.learnpunjabi;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one clip of a lesson at a time; a new clip ends the one before.
 */
public class AudioPlayer {

    private final Context context;
    private final int[] clips;
    private MediaPlayer player;
    private boolean muted;

    public AudioPlayer(Context context, int[] clips) {
        this.context = context;
        this.clips = clips;
    }

    /**
     * The index must lie within clips, or the array access throws ArrayIndexOutOfBoundsException.
     */
    public void play(int index) {
        if (muted) return;
        if (player != null) {
            player.release();
        }
        // create returns null when the clip cannot be opened.
        player = MediaPlayer.create(context, clips[index]);
        if (player != null) {
            player.start();
        }
    }

    public void mute() {
        muted = true;
    }

    public void unmute() {
        muted = false;
    }

    public boolean isMuted() {
        return muted;
    }
}
