/*
 * Keeps a map from name to path, volume and minimum gap. play looks up the entry, drops the call
 * if the gap has not passed, and otherwise fetches the Sound from Resource. stop stops every sound
 * played at least once.
 */
package cn.mirato.utils;

import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;
import java.util.Map;

/**
 * Named short sounds from Resource. A sound added with a gap in seconds plays at most once in that
 * time.
 */
public class BaseSound {
    private final float volume;
    /**
     * Adding the same name again replaces its entry and resets its lastPlay.
     */
    private final Map<String, Entry> sounds = new HashMap<String, Entry>();

    public BaseSound(float volume) {
        this.volume = volume;
    }

    public BaseSound(BaseStage stage) {
        this(1f);
    }

    public void add(String name, String path) {
        add(name, path, volume);
    }

    public void add(String name, String path, float volume) {
        add(name, path, volume, 0);
    }

    public void add(String name, String path, float volume, float seconds) {
        Entry entry = new Entry();
        entry.path = path;
        entry.volume = volume;
        // Stored in milliseconds: 0.5 s becomes 500.
        entry.gap = (long) (seconds * 1000);
        sounds.put(name, entry);
    }

    public void play(String name, boolean loop) {
        Entry entry = sounds.get(name);
        if (entry == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // With a gap of 500 ms, a call 300 ms after the last play is dropped without updating
        // lastPlay. A gap of 0 never throttles.
        if (entry.gap > 0 && now - entry.lastPlay < entry.gap) {
            return;
        }
        entry.lastPlay = now;
        // Resource must have loaded the sound under this path.
        Sound sound = Resource.getResource().get(entry.path);
        if (loop) {
            sound.loop(entry.volume);
        } else {
            sound.play(entry.volume);
        }
    }

    public void stop() {
        for (Entry entry : sounds.values()) {
            // lastPlay is never reset, so once a sound has played, stop will always call stop on
            // it.
            if (entry.lastPlay != 0) {
                Sound sound = Resource.getResource().get(entry.path);
                // Sound.stop stops every instance of the sound, including loops.
                sound.stop();
            }
        }
    }

    private static class Entry {
        String path;
        float volume;
        long gap;
        long lastPlay;
    }
}
