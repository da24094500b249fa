/*
 * Loads two named sounds from the raw resources into a one-stream SoundPool when constructed, and
 * plays one or the other on request.
 */
package de.welnedor.library.android;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;

public class SimpleBeeper {

    private final SoundPool soundPool;
    private final int idYes;
    private final int idNo;

    public SimpleBeeper(Context context, String nameYes, String nameNo) {
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        Resources resources = context.getApplicationContext().getResources();
        // Names are given without file extension; loading is asynchronous, so the ids are valid
        // before the sounds are ready.
        idYes = soundPool.load(context, resources
                .getIdentifier(nameYes, "raw", context.getPackageName()), 1);
        idNo = soundPool.load(context, resources
                .getIdentifier(nameNo, "raw", context.getPackageName()), 1);
    }

    public void yes() {
        playSound(idYes);
    }

    public void no() {
        playSound(idNo);
    }

    private void playSound(int soundId) {
        // Full volume on both channels, no loop, normal rate.
        soundPool.play(soundId, 1, 1, 1, 0, 1);
    }

}
