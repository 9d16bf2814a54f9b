package app.support;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayer {
    public static void playResource(Context context, int audioRes){
        // A new pool is created for each call and never released.
        SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundPool.load(context, audioRes, 1);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final float volume = (actualVolume / maxVolume) * 0.7f;
        // Plays at 70% of the current music volume once loading finishes; sample id 1 assumes it
        // is the pool's first load.
        soundPool.setOnLoadCompleteListener((sp, id, status) -> soundPool.play(1, volume, volume, 1, 0, 1f));
    }


}
