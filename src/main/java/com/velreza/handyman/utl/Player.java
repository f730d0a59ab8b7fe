/*
 * Plays one notification sound at a time on the alarm stream through a single shared MediaPlayer,
 * looping it until a timer task stops it. getInstance creates the player and the MediaPlayer
 * together, release tears both down, and the next getInstance builds fresh ones. After stop runs,
 * whether from the timer or a caller, play does nothing until release clears the stopped flag.
 */
package com.velreza.handyman.utl;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Player {
    private static Player instance;
    private static MediaPlayer mediaPlayer;
    private static StopTask task;

    private volatile boolean stopped;

    private Player(){
        task = new StopTask(this);
    }

    public static synchronized Player getInstance() {
	if (instance == null) {
	    instance = new Player();
	    mediaPlayer = new MediaPlayer();
	}
	return instance;
    }

    public synchronized void play(Uri source) {
        // The default play time is 10 seconds.
        play(source, 10*1000);
    }

    public synchronized void play(Uri source, long time) {
	if(!mediaPlayer.isPlaying() && !stopped) {
	    try {
		mediaPlayer.reset();
		mediaPlayer.setDataSource(HandymanApplication.getContext(), source);
		AudioManager audioManager = (AudioManager) HandymanApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
		int volume =  AppConfigUTL.getInstance().getNotificationVolume();
		// A negative configured volume keeps the current alarm volume, and any other value
		// overwrites it. At volume 0 nothing is prepared or played.
		if(volume < 0) {
		    volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
		} else {
		    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
		}
		if (volume > 0) {
		    mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
		    mediaPlayer.setLooping(true);
		    mediaPlayer.prepare();
		    mediaPlayer.start();

            Timer timer = new Timer("timer", true);
            // The previous stop task is cancelled so that an older timer cannot stop this new
            // sound early. The timer thread is a daemon.
            if (task != null) {
                task.cancel();
            }
            task = new StopTask(this);
            timer.schedule(task, time);
		}
	    } catch (IOException e) {
		LoggerUTL.e(getClass(), "Media Player problems", e);
	    }
	}
    }

    public synchronized void stop() {
	if (mediaPlayer != null) {
	    try {
		mediaPlayer.stop();
	    } catch (IllegalStateException e) {
		LoggerUTL.e(getClass(), "Media Player problems", e);
	    }
	    mediaPlayer.reset();
	}
        stopped = true;
    }

    public synchronized void release() {
        if(task != null){
            task.cancel();
        }
        stop();
	if (mediaPlayer != null) {
	    mediaPlayer.release();
	}
	mediaPlayer = null;
        instance = null;
        task = null;
        stopped = false;
    }

    private static class StopTask extends TimerTask {
        private Player player;

        private StopTask(Player player) {
            this.player = player;
        }

        @Override
        public void run() {
            player.stop();
        }
    }
}
