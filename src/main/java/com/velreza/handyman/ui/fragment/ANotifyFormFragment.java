/*
 * Form fragment that, when its screen is initialized, plays the configured ringtone through the
 * shared Player unless the PLAY_SOUND argument is false or the ringer is set to silent or vibrate;
 * subclasses call releasePlayer to free the player.
 */
package com.velreza.handyman.ui.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;

import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.Player;

public class ANotifyFormFragment extends FormFragment {
    
    protected boolean playSound;
    
    protected Player player = Player.getInstance();
    
    @Override
    public void initAttributes() {
        super.initAttributes();
        
        Bundle bundle = getArguments();
        // Defaults to true when the argument is absent; getArguments must return a Bundle.
        playSound = bundle.getBoolean("com.velreza.handyman.PLAY_SOUND", true);
    }
    
    @Override
    protected void initScreen(int counter) {
        super.initScreen(counter);
        
        // Silent and vibrate both count as silent mode, so the sound plays only when the ringer is
        // in neither of those modes.
        if (playSound && !isSilentMode()) {
            Uri ringtone = Uri.parse(AppConfigUTL.getInstance().getSelectedRingtone());
            if (ringtone != null) {
                player.play(ringtone);
            }
        }
    }
    
    protected void releasePlayer() {
        if (player != null) {
            player.release();
        }
    }
    
    private boolean isSilentMode() {
        AudioManager audioManager = (AudioManager) getGenericActivity().getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);
    }
    
}
