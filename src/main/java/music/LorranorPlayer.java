/*
 * Streams generated sound to a stereo 16-bit Android AudioTrack at 44.1 kHz from a high-priority
 * thread rendering 512-frame blocks. Public calls set the mode (idle, noise playback or test tone)
 * and the fade targets under the object's lock. The loop reads these once per block and turns a
 * pending smooth stop into idle when the gain nears zero. Playback blocks are routed to one or
 * both ears, notched per channel, scaled by master and fade gain, then soft-clipped. The thread
 * and track start lazily on play or playTone and end only through stop.
 */
package music;

import audio.AudioTrackCompat;

import com.lanrivo.sdos.lorranor.sdosmusicmanager.SoundCatalog;

import java.util.Arrays;

public class LorranorPlayer {

    public static final int SAMPLE_RATE = 44100;
    public static final String PICK_WHITE     = "white";
    public static final String PICK_PINK      = "pink";
    public static final String PICK_RAIN      = "rain";
    public static final String PICK_PAD       = "pad";
    public static final String PICK_BOX = "box";
    public static final String PICK_NOCTURNE  = "nocturne";

    public static final int EAR_LEFT  = 0;
    public static final int EAR_RIGHT = 1;
    public static final int EAR_BOTH  = 2;

    /**
     * Frames per loop pass; the fade gain also advances once per block by fadeStep times this
     * count, so fades move in steps of about 11.6 ms.
     */
    private static final int BLOCK_FRAMES = 512;
    private static final float FADE_SEC   = 1.5f;

    private static final int MODE_IDLE = 0;
    private static final int MODE_PLAY = 1;
    private static final int MODE_TONE = 2;

    private volatile int mode = MODE_IDLE;
    private volatile boolean threadRunning = false;
    private android.media.AudioTrack track;
    private Thread thread;

    private AudioSource source;
    private String sourceTag = "";

    /**
     * These settings are written without the lock; the loop uses ear and masterGain from its next
     * block on, while pick matters only at the next play.
     */
    private volatile String pick      = PICK_PINK;
    private volatile double lorranorFreq = 4000.0;
    private volatile int    ear          = EAR_BOTH;
    private volatile double notchOct     = 1.0;
    private volatile double notchDepth   = 20.0;
    private volatile float  masterGain   = dbToGain(-8.0);
    private volatile float  toneFreq     = 0f;

    private float fadeGain   = 0f;
    private float fadeTarget = 0f;
    private float fadeStep   = 0f;
    private double tonePhase = 0.0;

    /**
     * Set by a smooth stopWithFade; a play that resumes the same source clears it.
     */
    private volatile boolean pendingStop = false;

    private final NotchFilter notchL = new NotchFilter(SAMPLE_RATE);
    private final NotchFilter notchR = new NotchFilter(SAMPLE_RATE);

    public LorranorPlayer() {
        updateNotches();
    }

    /**
     * Width in octaves becomes a Q and depth is passed as a negative gain. Each channel's notch is
     * enabled only when the chosen ear covers it, so EAR_LEFT bypasses the right notch.
     */
    private void updateNotches() {
        double q = NotchFilter.octavesToQ(notchOct);
        boolean reduceLeft  = (ear == EAR_LEFT  || ear == EAR_BOTH);
        boolean reduceRight = (ear == EAR_RIGHT || ear == EAR_BOTH);
        notchL.set(lorranorFreq, q, -notchDepth, reduceLeft);
        notchR.set(lorranorFreq, q, -notchDepth, reduceRight);
    }

    private AudioSource createSource(String pick) {
        return SoundCatalog.createGenerator(SAMPLE_RATE, pick);
    }

    private static float dbToGain(double db) {
        return (float) Math.pow(10.0, db / 20.0);
    }

    private void startThread() {
        if (threadRunning) return;
        int bufferFrames = 44100;
        int minBytes = android.media.AudioTrack.getMinBufferSize(
                SAMPLE_RATE,
                android.media.AudioFormat.CHANNEL_OUT_STEREO,
                android.media.AudioFormat.ENCODING_PCM_16BIT
        );
        // Twice the platform minimum, or, if that query gives no positive size, 44100 frames × 4
        // bytes × 2 = 352800 bytes, about two seconds of stereo 16-bit audio.
        int bufferBytes = minBytes > 0 ? minBytes * 2 : bufferFrames * 4 * 2;
        android.media.AudioAttributes attrs = new android.media.AudioAttributes.Builder()
                .setUsage(android.media.AudioAttributes.USAGE_MEDIA)
                .setContentType(android.media.AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        android.media.AudioFormat format = new android.media.AudioFormat.Builder()
                .setSampleRate(SAMPLE_RATE)
                .setChannelMask(android.media.AudioFormat.CHANNEL_OUT_STEREO)
                .setEncoding(android.media.AudioFormat.ENCODING_PCM_16BIT)
                .build();

        try {
            SupportDelegate.warmUp();
            track = AudioTrackCompat.newBuilder()
                    .setAudioAttributes(attrs)
                    .setAudioFormat(format)
                    .setBufferSizeInBytes(bufferBytes)
                    .setTransferMode(android.media.AudioTrack.MODE_STREAM)
                    .build();
        } catch (Exception e) {
            // Any exception from warmUp or the builder falls back to the stream-type constructor
            // with the same rate, layout and buffer size.
            track = new android.media.AudioTrack(
                    android.media.AudioManager.STREAM_MUSIC,
                    SAMPLE_RATE,
                    android.media.AudioFormat.CHANNEL_OUT_STEREO,
                    android.media.AudioFormat.ENCODING_PCM_16BIT,
                    bufferBytes,
                    android.media.AudioTrack.MODE_STREAM);
        }
        track.play();

        threadRunning = true;
        thread = new Thread(() -> runAudioLoop(), "lorranor-audio");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Continues tonePhase across blocks at quarter amplitude; e.g. 1000 Hz advances about 0.1425
     * rad per sample, and the 2π wrap keeps the phase small.
     */
    private void renderTone(float[] buffer, int n) {
        double inc = 2.0 * Math.PI * toneFreq / SAMPLE_RATE;
        for (int i = 0; i < n; i++) {
            buffer[i] = (float) (Math.sin(tonePhase) * 0.25);
            tonePhase += inc;
            if (tonePhase > 2.0 * Math.PI) tonePhase -= 2.0 * Math.PI;
        }
    }

    /**
     * Runs until stop clears threadRunning or the track reference is null; each pass writes one
     * block, and writes zeros while idle.
     */
    private void runAudioLoop() {
        android.os.Process.setThreadPriority(-19);
        float[] mono  = new float[BLOCK_FRAMES];
        float[] left  = new float[BLOCK_FRAMES];
        float[] right = new float[BLOCK_FRAMES];
        short[] pcm   = new short[BLOCK_FRAMES * 2];

        while (threadRunning) {
            android.media.AudioTrack audioTrack = track;
            if (audioTrack == null) break;
            int curMode;
            float gainNow;
            synchronized (this) {
                if (!threadRunning) break;
                curMode = mode;
                // With the 1.5 s fade, fadeStep is 1/66150, so each block moves about 0.0077 and a
                // full 0 to 1 ramp takes 130 blocks.
                float step = fadeStep * BLOCK_FRAMES;
                if (fadeGain < fadeTarget)      fadeGain = Math.min(fadeTarget, fadeGain + step);
                else if (fadeGain > fadeTarget) fadeGain = Math.max(fadeTarget, fadeGain - step);
                if (pendingStop && fadeGain <= 0.0001f) {
                    mode = MODE_IDLE;
                    pendingStop = false;
                    curMode = MODE_IDLE;
                }
                if (curMode == MODE_IDLE) fadeGain = 0f;
                gainNow = fadeGain;
            }
            if (curMode == MODE_IDLE) {
                Arrays.fill(pcm, (short) 0);
            } else {
                if (curMode == MODE_TONE) {
                    renderTone(mono, BLOCK_FRAMES);
                } else {
                    AudioSource src = source;
                    if (src == null) {
                        Arrays.fill(mono, 0f);
                    } else {
                        src.render(mono, BLOCK_FRAMES);
                    }
                }
                int curEar = ear;
                // EAR_LEFT mutes the right channel and EAR_RIGHT mutes the left; EAR_BOTH or any
                // other value keeps both.
                float lGain = (curEar == EAR_RIGHT) ? 0f : 1f;
                float rGain = (curEar == EAR_LEFT)  ? 0f : 1f;
                for (int i = 0; i < BLOCK_FRAMES; i++) {
                    left[i]  = mono[i] * lGain;
                    right[i] = mono[i] * rGain;
                }
                if (curMode == MODE_PLAY) {
                    notchL.process(left,  BLOCK_FRAMES);
                    notchR.process(right, BLOCK_FRAMES);
                }
                float g = masterGain * gainNow;
                for (int i = 0; i < BLOCK_FRAMES; i++) {
                    float lv = softClip(left[i]  * g);
                    float rv = softClip(right[i] * g);
                    // softClip keeps values within ±1, so scaling by 32767 stays in 16-bit range;
                    // samples interleave left then right.
                    pcm[i * 2]     = (short) (lv * 32767f);
                    pcm[i * 2 + 1] = (short) (rv * 32767f);
                }
            }
            audioTrack.write(pcm, 0, pcm.length);
        }
    }

    // Rational tanh-like soft clipper, saturating at +/-1 beyond +/-3.
    private static float softClip(float v) {
        if (v > 3f)  return 1f;
        if (v < -3f) return -1f;
        // At v = 1 this gives 28/36 ≈ 0.778, and at v = 3 exactly 1, so the curve meets the hard
        // limit without a jump.
        return v * (27f + v * v) / (27f + 9f * v * v);
    }

    public String getPick() { return pick; }
    public double getTf()   { return lorranorFreq; }
    public int    getEar()  { return ear; }
    public synchronized void play() {
        startThread();
        toneFreq = 0f;
        // A source is built only when none exists or the pick changed since the last build.
        boolean rebuild = (source == null) || !pick.equals(sourceTag);
        if (rebuild) {
            source = createSource(pick);
            sourceTag = pick;
        }
        // Already playing the same source: no reset; a fade-out in progress turns back up.
        if (mode == MODE_PLAY && !rebuild) {
            pendingStop = false;
            fadeTarget = 1f;
            fadeStep   = 1f / (SAMPLE_RATE * FADE_SEC);
            return;
        }
        // A fresh start rewinds the source and clears both notch delay lines before fading in from
        // zero.
        source.reset();
        notchL.clearState();
        notchR.clearState();
        fadeGain   = 0f;
        fadeTarget = 1f;
        fadeStep   = 1f / (SAMPLE_RATE * FADE_SEC);
        mode       = MODE_PLAY;
    }

    public synchronized void playTone(double freqHz) {
        startThread();
        toneFreq  = (float) freqHz;
        tonePhase = 0.0;
        fadeGain   = 0f;
        fadeTarget = 1f;
        // Ramps in over 0.05 s: the step is 1/2205, about 0.23 per block, so full level takes five
        // blocks.
        fadeStep   = 1f / (SAMPLE_RATE * 0.05f);
        mode       = MODE_TONE;
    }

    public boolean isPlaying() { return mode == MODE_PLAY; }
    public boolean isToneOn()  { return mode == MODE_TONE; }
    /**
     * Waits up to 500 ms for the loop to exit, then releases the track and drops the source; the
     * next play or playTone recreates all three.
     */
    public synchronized void stop() {
        threadRunning = false;
        mode = MODE_IDLE;

        Thread th = thread;
        thread = null;
        if (th != null) {
            th.interrupt();
            try { th.join(500); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }

        android.media.AudioTrack t = track;
        if (t != null) {
            try { t.stop(); } catch (Exception ignored) {}
            t.release();
            track = null;
        }

        AudioSource src = source;
        if (src != null) {
            src.clearState();
            source = null;
        }
    }

    /**
     * Ignored when idle. Smooth mode ramps down over 1.5 s and lets the loop switch to idle;
     * otherwise mode and gain drop at once.
     */
    public synchronized void stopWithFade(boolean smooth) {
        if (mode == MODE_IDLE) return;
        if (smooth) {
            fadeTarget = 0f;
            fadeStep   = 1f / (SAMPLE_RATE * FADE_SEC);
            pendingStop = true;
        } else {
            mode        = MODE_IDLE;
            fadeGain    = 0f;
            pendingStop = false;
        }
    }

    /**
     * Ramps a tone to zero over 0.08 s, about seven blocks. Mode stays MODE_TONE, so isToneOn
     * stays true until another call changes mode.
     */
    public synchronized void fadeOutTone() {
        if (mode == MODE_TONE) {
            fadeTarget = 0f;
            fadeStep   = 1f / (SAMPLE_RATE * 0.08f);
        }
    }

    public void setPick(String p)                      { pick = p; }
    public void setLorranor(double freq, int which)    { lorranorFreq = freq; ear = which; updateNotches(); }
    public void setNotchShape(double octaves, double dB) { notchOct = octaves; notchDepth = dB; updateNotches(); }
    /**
     * Clamps to -40..0 dB first; e.g. -50 becomes -40, a gain of 0.01.
     */
    public void setVolumeDb(double db)                 { masterGain = dbToGain(Math.max(-40.0, Math.min(0.0, db))); }
}
