package music;

/**
 * Base of the mono sound sources of the tinnitus sound therapy (noise, pad, music): each renders
 * blocks of float samples in [-1, 1] at the sample rate it was built for.
 */
public abstract class AudioSource {

    /** Samples per second the source renders at. */
    protected final int sampleRate;

    protected AudioSource(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** Fills out[0..n) with the next n mono samples. */
    public abstract void render(float[] out, int n);

    /** Returns the source to its starting state, so the next render begins afresh. */
    public abstract void reset();

    /** Drops what the source has built up while playing (called when the player lets it go). */
    public void clearState() {
        reset();
    }
}
