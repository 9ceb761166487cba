// Stand-in for the B4A core library's MediaPlayer: wraps an android.media.MediaPlayer.
package anywheresoftware.b4a.objects;

import android.media.MediaPlayer;

public class MediaPlayerWrapper {
    private MediaPlayer mp;

    public void Initialize() {
        mp = new MediaPlayer();
    }

    public void SetVolume(float left, float right) {
        mp.setVolume(left, right);
    }

    /** Starts playback of whatever is loaded (the app never loads a file). */
    public void Play() {
        mp.start();
    }
}
