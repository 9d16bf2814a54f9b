package app.support;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

public class SoundPlayer {
    // One pool serves every call; each resource is loaded into it once and played again by its id.
    private static SoundPool soundPool;
    private static final SparseIntArray sampleIds = new SparseIntArray();

    public static synchronized void playResource(Context context, int audioRes){
        if (soundPool == null) soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final float volume = (actualVolume / maxVolume) * 0.7f;
        int sampleId = sampleIds.get(audioRes);
        if (sampleId != 0) {
            soundPool.play(sampleId, volume, volume, 1, 0, 1f);
            return;
        }
        // Plays at 70% of the current music volume once loading finishes.
        soundPool.setOnLoadCompleteListener((sp, id, status) -> sp.play(id, volume, volume, 1, 0, 1f));
        sampleIds.put(audioRes, soundPool.load(context, audioRes, 1));
    }


}
