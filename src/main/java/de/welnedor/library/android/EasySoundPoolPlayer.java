package de.welnedor.library.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * EasySoundPoolPlayer is a simple wrapper for {@link android.media.SoundPool}
 *
 * You can only load resources from /res/raw/. For each \<filename\> you will have to use the name
 * \<filename\> without the file extension.
 *
 * Call {@link #loadResource(java.lang.String) loadResource("filename")} to load a resource.
 * You can do so after creating the instance of this class or whenever you want. However, you can't
 * play a resource before you loaded it.
 *
 * Call {@link #playResource(java.lang.String) playResource("filename")} to play a resource.
 *
 * The maxStreams parameter in the constructor specifies how many resources you can play
 * simultaneously.
 *
 */
@SuppressWarnings("unused")
public class EasySoundPoolPlayer {

    /**
     * Upper bound on play attempts per call. SoundPool.play returns 0 while a sample is still
     * being decoded after load, so the retries cover the time between loadResource and the sample
     * becoming ready.
     */
    private final static int ERROR_THRESHOLD = 5000;

    private final Context context;
    private final SoundPool soundPool;
    private final Map<String, Integer> sounds;
    private boolean isMuted;

    /**
     * Creates an instance of EasySoundPoolPlayer.
     *
     * @param context       Application context.
     * @param maxStreams    Maximum simultaneous streams.
     */
    public EasySoundPoolPlayer(Context context, int maxStreams) {
        if (context == null)
            throw new NullPointerException("Context has to exist!");

        this.context = context;
        isMuted = false;
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        sounds = new HashMap<>();
    }

    /**
     * Load a resource with a specified name. The resource file has to be in /res/raw.
     *
     * @param resource  Name of the resource without the file extension.
     */
    public void loadResource(String resource) {
        // Each name can be loaded only once; loading it a second time throws instead of adding a
        // second sample.
        if (sounds.containsKey(resource))
            throw new IllegalStateException("Resource \"" + resource + "\" already loaded!");

        int resourceId = context.getApplicationContext().getResources().
                getIdentifier(resource, "raw", context.getPackageName());
        // getIdentifier gives 0 for a name that is not there.
        if (resourceId <= 0)
            throw new RuntimeException("Resource \"" + resource + "\" could not be loaded!");

        // load returns the sound ID at once but decodes in the background, which is why playSound
        // retries.
        int sound = soundPool.load(context, resourceId, 1);

        sounds.put(resource, sound);
    }

    /**
     * Play a resource with a specified name. Resource has to be loaded before.
     *
     * @param resource  Name of the resource to be played.
     */
    public void playResource(String resource) {
        if (!sounds.containsKey(resource))
            throw new IllegalStateException("Resource \"" + resource + "\" not loaded yet!");
        // The loaded check runs before the mute check, so an unloaded name throws even while
        // muted.
        if (!isMuted)
            playSound(sounds.get(resource));
    }

    private void playSound(int sound) {
        boolean success = false;
        int error = 0;
        // retry until the sound plays or the error threshold is reached
        while (error < ERROR_THRESHOLD && !success) {
            success = (soundPool.play(sound, 1, 1, 1, 0, 1) > 0);
            if (!success)
                error++;
        }
    }

}
