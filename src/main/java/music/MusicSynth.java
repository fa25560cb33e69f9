/*
 * Generates looping background music sample by sample from a fixed score chosen by the music type.
 * The constructor builds wavetables, a biquad low-pass filter and a score, then files the score's
 * notes into per-step buckets. render() advances a step clock: at each step boundary it starts a
 * pooled voice for every note of that step, mixes all active voices through their envelopes,
 * filters the mix and scales it. The step counter, sample counters, filter history and vibrato
 * phase persist between render() calls, and reset() returns them and all voices to the start of
 * the loop.
 */
package music;

import java.util.ArrayList;
import java.util.List;

public class MusicSynth extends AudioSource {
    /**
     * Any value other than MUSIC_CALM takes the bright branch in the constructor.
     */
    public static final int MUSIC_CALM = 0;
    public static final int MUSIC_BRIGHT = 1;

    /**
     * Instrument indices into tables and into the makeNote switch; T_BELL has no case of its own
     * and gets the default envelope.
     */
    private static final int T_STRINGS = 0;
    private static final int T_PIANO = 1;
    private static final int T_PAD = 2;
    private static final int T_BASS = 3;
    private static final int T_BELL = 4;

    /**
     * When all voices are busy, startVoice steals the one with the largest age.
     */
    private static final int MAX_VOICES = 32;
    /**
     * Samples per wavetable cycle; a voice's phaseInc is measured in table samples per output
     * sample.
     */
    private static final int TABLE_N = 2048;
    private static final double VIB_HZ = 5.2;
    /**
     * A factor of 1.005 is about 8.6 cents of pitch swing.
     */
    private static final double VIB_DEPTH = 0.005; // ±0.5% vibrato-diepte

    /**
     * Immutable score entry: start step, MIDI pitch, instrument, length in beats, plus the
     * envelope settings that makeNote picks per instrument.
     */
    private static final class Note {
        final int startStep, midi, type;
        final float beats, velocity, offset, sustainLevel, releaseTime, attackTime, gain;

        Note(int startStep, int midi, int type, float beats, float velocity,
             float offset, float sustainLevel, float releaseTime, float attackTime, float gain) {
            this.startStep = startStep;
            this.midi = midi;
            this.type = type;
            this.beats = beats;
            this.velocity = velocity;
            this.offset = offset;
            this.sustainLevel = sustainLevel;
            this.releaseTime = releaseTime;
            this.attackTime = attackTime;
            this.gain = gain;
        }
    }

    // Live voice: alle velden vlak, geen referentie naar het Note-object
    private static class Voice {
        boolean active = false;

        float[] table;
        /**
         * Fractional position in table, kept in [0, table.length) after each sample.
         */
        double readPos;
        double phaseInc;
        float velocity, envelope;
        /**
         * Samples since the voice was started, including startDelay; endSample uses the same
         * timebase.
         */
        int age;

        /**
         * All durations in samples, derived in startVoice from the Note's seconds and beats.
         */
        int startDelay, attackSamples, sustainSamples, releaseSamples;
        double sustainDecay, releaseDecay;
        int endSample;

        boolean vibrato;
        int vibratoRamp;
    }

    private final float[][] tables;
    private final Voice[] voices;

    private final int steps;
    /**
     * One step is half a beat, so 8 steps make one chord bar of 4 beats.
     */
    private final float stepSec;
    private final int stepSamples;
    private final float outGain;

    /**
     * Vibrato LFO advance in cycles per sample; lfoPhase stays in [0, 1).
     */
    private final double lfoInc;

    // Laagdoorlaatfilter precalc
    private final double lpB0, lpB1, lpB2, lpA1, lpA2;

    // Grid: index -> array van noten die op die step beginnen
    private final Note[][] grid;

    /**
     * samplePos counts rendered samples; the next step fires once it reaches nextStepPos.
     */
    private long samplePos = 0;
    private long nextStepPos = 0;
    private int step = 0;

    private double lpX1, lpX2, lpY1, lpY2;
    private double lfoPhase, lfoVal;

    private final int musicType;

    public MusicSynth(int sampleRate, int musicType) {
        super(sampleRate);
        this.musicType = musicType;

        tables = new float[5][];
        tables[T_STRINGS] = makeRollOffTable(10, 1.7);
        tables[T_PIANO] = makeRollOffTable(12, 1.6);
        tables[T_PAD] = makeRollOffTable(5, 1.9);
        tables[T_BASS] = makeRollOffTable(6, 1.4);
        tables[T_BELL] = makeAdditiveTable(
                new double[]{1.0, 2.0, 3.0, 5.0},
                new double[]{1.0, 0.42, 0.22, 0.08});

        voices = new Voice[MAX_VOICES];
        for (int i = 0; i < MAX_VOICES; i++) voices[i] = new Voice();

        // With 2 steps per beat, calm gives 48 * 2 = 96 steps, matching 12 chord rows of 8 steps;
        // bright gives 128, matching 16 rows.
        double bpm;
        int bars;
        if (musicType == MUSIC_CALM) {
            bpm = 74.0;
            bars = 48;
            outGain = 0.434f;
        } else {
            bpm = 104.0;
            bars = 64;
            outGain = 0.709f;
        }

        steps = bars * 2;
        stepSec = (float) (60.0 / bpm / 2.0);
        // Example at 48000 Hz and 74 bpm: stepSec = 0.4054 s, so stepSamples = round(19459.46) =
        // 19459. The floor of 1 keeps the step clock moving at any rate.
        stepSamples = Math.max(1, Math.round(sampleRate * stepSec));

        lfoInc = VIB_HZ / sampleRate;

        {
            // Hoekfrequentie 2π · 4200 Hz, gedeeld door de samplerate
            double w0 = 26_389.37829015426 / sampleRate;
            double cosw = Math.cos(w0);
            // Dividing by √2 gives the usual biquad low-pass with Q = 0.7071, a flat passband
            // without resonance.
            double alpha = Math.sin(w0) / 1.41421356;
            double a0 = 1.0 + alpha;
            lpB0 = (1.0 - cosw) / 2.0 / a0;
            lpB1 = (1.0 - cosw) / a0;
            lpB2 = lpB0;
            lpA1 = -2.0 * cosw / a0;
            lpA2 = (1.0 - alpha) / a0;
        }

        // The score is built once per instance and is read-only afterwards.
        List<Note> score = (musicType == MUSIC_CALM) ? buildCalmScore() : buildBrightScore();
        grid = groupByStep(score, steps);

        reset();
    }

    /**
     * Buckets notes by start step so render only looks up one array per step; steps with no notes
     * stay null, which playStep checks.
     */
    private static Note[][] groupByStep(List<Note> score, int steps) {
        @SuppressWarnings("unchecked")
        List<Note>[] temp = new List[steps];
        for (Note n : score) {
            // The modulo folds any start beyond the loop back onto it; notes within a step keep
            // score order, which decides voice allocation order.
            int s = n.startStep % steps;
            if (temp[s] == null) temp[s] = new ArrayList<>();
            temp[s].add(n);
        }
        Note[][] grid = new Note[steps][];
        for (int i = 0; i < steps; i++) {
            if (temp[i] != null) {
                grid[i] = temp[i].toArray(new Note[0]);
            }
        }
        return grid;
    }

    /**
     * Each row is one bar of 8 steps: element 0 is the bass root, elements 1 to 3 the upper chord
     * tones.
     */
    private static final int[][] CALM_CHORDS = {
            {41, 57, 60, 65}, {38, 57, 60, 64}, {46, 58, 62, 65}, {48, 55, 60, 64},
            {41, 57, 60, 65}, {46, 58, 62, 65}, {43, 55, 58, 62}, {48, 55, 60, 64},
            {41, 57, 60, 65}, {38, 57, 60, 64}, {46, 58, 62, 65}, {48, 55, 60, 64}
    };

    /**
     * Flat groups of four: start step, MIDI note, length in beats, velocity. The first two are
     * cast to int when read.
     */
    private static final float[] CALM_MELODY = {
            0, 72, 1.00f, 0.64f, 2, 74, 0.50f, 0.52f, 3, 77, 0.50f, 0.55f, 4, 76, 2.00f, 0.60f,
            8, 74, 1.00f, 0.62f, 10, 72, 0.50f, 0.50f, 11, 74, 0.50f, 0.54f, 12, 77, 2.00f, 0.58f,
            16, 77, 1.00f, 0.64f, 18, 79, 0.50f, 0.52f, 19, 81, 0.50f, 0.56f, 20, 82, 2.00f, 0.60f,
            24, 81, 1.00f, 0.62f, 26, 79, 0.50f, 0.50f, 27, 77, 0.50f, 0.54f, 28, 76, 2.00f, 0.58f,
            32, 72, 1.00f, 0.62f, 34, 74, 0.50f, 0.50f, 35, 77, 0.50f, 0.54f, 36, 77, 2.00f, 0.58f,
            40, 79, 1.00f, 0.64f, 42, 81, 0.50f, 0.52f, 43, 82, 0.50f, 0.56f, 44, 81, 2.00f, 0.60f,
            48, 79, 1.00f, 0.62f, 50, 77, 0.50f, 0.50f, 51, 74, 0.50f, 0.54f, 52, 77, 2.00f, 0.58f,
            56, 76, 1.00f, 0.62f, 58, 74, 0.50f, 0.50f, 59, 72, 0.50f, 0.54f, 60, 72, 2.00f, 0.58f,
            64, 77, 1.00f, 0.66f, 66, 79, 0.50f, 0.54f, 67, 81, 0.50f, 0.58f, 68, 82, 2.00f, 0.62f,
            72, 84, 1.00f, 0.68f, 74, 82, 0.50f, 0.56f, 75, 81, 0.50f, 0.60f, 76, 79, 2.00f, 0.64f,
            80, 77, 1.00f, 0.62f, 82, 76, 0.50f, 0.50f, 83, 74, 0.50f, 0.54f, 84, 72, 2.00f, 0.58f,
            88, 72, 1.00f, 0.60f, 90, 74, 0.50f, 0.48f, 91, 76, 0.50f, 0.52f, 92, 72, 2.00f, 0.58f,
    };

    /**
     * One velocity per arpeggio note, indexed in step with the arp array.
     */
    private static final float[] ARP_VEL = {0.068f, 0.076f, 0.083f, 0.078f, 0.068f, 0.061f};

    private static List<Note> buildCalmScore() {
        List<Note> notes = new ArrayList<>();

        for (int bar = 0; bar < CALM_CHORDS.length; bar++) {
            int[] ch = CALM_CHORDS[bar];
            int s0 = bar * 8;

            for (int i = 0; i < 3; i++) {
                // Pad voices share the bar's start step; the 70 ms offsets (0, 70, 140 ms) strum
                // them rather than striking together.
                notes.add(makeNote(s0, ch[i + 1], T_PAD, 3.70f, 0.090f, i * 0.070f));
            }

            // The bass pitch is floored at MIDI 36.
            int bassNote = Math.max(36, ch[0]);
            notes.add(makeNote(s0, bassNote, T_BASS, 3.50f, 0.240f, 0.0f));
            // A second, quieter bass note a fifth above the root lands on step 5 of the bar.
            notes.add(makeNote(s0 + 5, Math.max(36, ch[0] + 7), T_BASS, 1.80f, 0.110f, 0.0f));

            // Six piano notes all start on step 4 of the bar; the 78 ms offsets spread them into
            // an arpeggio up to 390 ms long.
            int[] arp = new int[]{ch[1], ch[2], ch[3], ch[1] + 12, ch[3], ch[2]};
            for (int i = 0; i < arp.length; i++) {
                notes.add(makeNote(s0 + 4, arp[i], T_PIANO, 0.50f, ARP_VEL[i], i * 0.078f));
            }
        }

        for (int i = 0; i < CALM_MELODY.length; i += 4) {
            notes.add(makeNote((int) CALM_MELODY[i], (int) CALM_MELODY[i + 1],
                    T_STRINGS, CALM_MELODY[i + 2], CALM_MELODY[i + 3], 0.0f));
        }
        return notes;
    }

    /**
     * 16 roots, one per 8-step bar, filling the 128-step bright loop.
     */
    private static final int[] BRIGHT_BASS = {48, 43, 45, 41, 48, 40, 41, 43, 48, 43, 45, 41, 41, 43, 48, 48};

    private static final int[][] BRIGHT_PADS = {
            {72, 76}, {71, 74}, {69, 72}, {65, 69}, {72, 76}, {67, 71}, {65, 69}, {67, 71},
            {72, 76}, {71, 74}, {69, 72}, {65, 69}, {65, 69}, {67, 71}, {72, 76}, {72, 76}
    };

    private static final float[] BRIGHT_MELODY = {
            0, 72, 0.50f, 0.55f, 1, 76, 0.50f, 0.50f, 2, 79, 1.00f, 0.60f, 4, 76, 0.50f, 0.48f, 5, 72, 0.50f, 0.46f, 6, 67, 1.60f, 0.52f,
            8, 71, 0.50f, 0.55f, 9, 74, 0.50f, 0.50f, 10, 79, 1.00f, 0.60f, 12, 74, 0.50f, 0.48f, 13, 71, 0.50f, 0.46f, 14, 67, 1.60f, 0.52f,
            16, 69, 0.50f, 0.55f, 17, 72, 0.50f, 0.50f, 18, 76, 1.00f, 0.60f, 20, 81, 1.00f, 0.58f, 22, 76, 1.60f, 0.52f,
            24, 77, 1.00f, 0.58f, 26, 76, 1.00f, 0.52f, 28, 74, 1.00f, 0.54f, 30, 72, 1.60f, 0.50f,
            32, 72, 0.50f, 0.55f, 33, 76, 0.50f, 0.50f, 34, 79, 1.00f, 0.60f, 36, 84, 1.00f, 0.62f, 38, 79, 1.60f, 0.54f,
            40, 76, 0.50f, 0.55f, 41, 79, 0.50f, 0.50f, 42, 83, 1.00f, 0.60f, 44, 79, 0.50f, 0.48f, 45, 76, 0.50f, 0.46f, 46, 71, 1.60f, 0.52f,
            48, 77, 1.00f, 0.58f, 50, 81, 1.00f, 0.56f, 52, 79, 1.00f, 0.54f, 54, 77, 1.60f, 0.50f,
            56, 74, 1.00f, 0.56f, 58, 71, 1.00f, 0.50f, 60, 67, 1.70f, 0.52f,
            64, 72, 0.50f, 0.55f, 65, 76, 0.50f, 0.50f, 66, 79, 1.00f, 0.60f, 68, 84, 1.00f, 0.62f, 70, 86, 1.60f, 0.54f,
            72, 79, 1.00f, 0.58f, 74, 83, 1.00f, 0.56f, 76, 74, 1.00f, 0.52f, 78, 71, 1.60f, 0.50f,
            80, 81, 0.50f, 0.55f, 81, 84, 0.50f, 0.50f, 82, 81, 1.00f, 0.58f, 84, 76, 1.00f, 0.54f, 86, 72, 1.60f, 0.50f,
            88, 77, 0.50f, 0.55f, 89, 81, 0.50f, 0.50f, 90, 84, 1.00f, 0.60f, 92, 81, 1.00f, 0.54f, 94, 77, 1.60f, 0.50f,
            96, 74, 1.00f, 0.56f, 98, 77, 1.00f, 0.54f, 100, 81, 1.00f, 0.56f, 102, 84, 1.60f, 0.52f,
            104, 79, 1.00f, 0.56f, 106, 74, 1.00f, 0.50f, 108, 71, 1.60f, 0.50f,
            112, 72, 0.50f, 0.55f, 113, 76, 0.50f, 0.50f, 114, 79, 1.00f, 0.60f, 116, 84, 2.00f, 0.60f, 120, 84, 1.00f, 0.54f, 122, 79, 1.00f, 0.50f, 124, 72, 2.20f, 0.58f,
    };

    private static List<Note> buildBrightScore() {
        List<Note> notes = new ArrayList<>();

        for (int bar = 0; bar < BRIGHT_BASS.length; bar++) {
            int s = bar * 8;
            int bass = Math.max(36, BRIGHT_BASS[bar]);

            // Two bass hits per bar, on steps 0 and 4, the second softer.
            notes.add(makeNote(s, bass, T_BASS, 0.95f, 0.25f, 0f));
            notes.add(makeNote(s + 4, bass, T_BASS, 0.95f, 0.17f, 0f));

            for (int i = 0; i < BRIGHT_PADS[bar].length; i++) {
                notes.add(makeNote(s, BRIGHT_PADS[bar][i], T_PAD, 1.70f, 0.090f, i * 0.050f));
            }
        }

        for (int i = 0; i < BRIGHT_MELODY.length; i += 4) {
            notes.add(makeNote((int) BRIGHT_MELODY[i], (int) BRIGHT_MELODY[i + 1],
                    T_BELL, BRIGHT_MELODY[i + 2], BRIGHT_MELODY[i + 3], 0.0f));
        }
        return notes;
    }

    /**
     * Sums sine harmonics 1..harmonics with amplitude h^-rollOff, so a larger rollOff darkens the
     * tone; e.g. with 1.7 harmonic 2 has amplitude 0.31.
     */
    private static float[] makeRollOffTable(int harmonics, double rollOff) {
        float[] t = new float[TABLE_N];
        for (int i = 0; i < TABLE_N; i++) {
            double s = 0;
            for (int h = 1; h <= harmonics; h++)
                s += Math.pow((double) h, -rollOff) * Math.sin(2.0 * Math.PI * h * i / TABLE_N);
            t[i] = (float) s;
        }
        return normalize(t);
    }

    /**
     * Like makeRollOffTable, but with explicit, possibly non-integer, partial ratios and
     * amplitudes from two parallel arrays of equal length.
     */
    private static float[] makeAdditiveTable(double[] harmonics, double[] amps) {
        float[] t = new float[TABLE_N];
        for (int i = 0; i < TABLE_N; i++) {
            double s = 0;
            for (int h = 0; h < harmonics.length; h++)
                s += amps[h] * Math.sin(2.0 * Math.PI * harmonics[h] * i / TABLE_N);
            t[i] = (float) s;
        }
        return normalize(t);
    }

    private static float[] normalize(float[] t) {
        float peak = 0;
        for (float v : t) peak = Math.max(peak, Math.abs(v));
        // Scales to a peak of exactly 1; an all-zero table is left unchanged instead of dividing
        // by zero.
        if (peak > 0) for (int i = 0; i < t.length; i++) t[i] /= peak;
        return t;
    }

    /**
     * Equal temperament with MIDI 69 = 440 Hz; e.g. MIDI 60 gives 261.63 Hz.
     */
    private static double midiToFreq(int midi) {
        return 440.0 * Math.pow(2.0, (midi - 69) / 12.0);
    }

    /**
     * Release time in seconds that falls with pitch: MIDI 40 gives 3.70 s, MIDI 84 gives 1.10 +
     * 2.60·e^-2 = 1.45 s.
     */
    private static float pianoDecay(int midi) {
        return (float) (1.10 + 2.60 * Math.exp(-(midi - 40) / 22.0));
    }

    // Static factory: maakt een Note met de envelope-parameters van het instrumenttype
    private static Note makeNote(int startStep, int midi, int type, float beats,
                                 float velocity, float offset) {

        // The trailing four arguments are sustainLevel, releaseTime (s), attackTime (s) and gain,
        // in Note's constructor order.
        return switch (type) {
            case T_STRINGS -> new Note(startStep, midi, type, beats, velocity, offset,
                    0.88f, 0.45f, 0.090f, 1.00f);

            case T_PAD -> new Note(startStep, midi, type, beats, velocity, offset, 0.32f, 2.60f, 0.450f, 1.00f);

            // Piano is the only type with a pitch-dependent release and extra gain, 1.35 times the
            // velocity.
            case T_PIANO -> new Note(startStep, midi, type, beats, velocity, offset,
                    0.32f, pianoDecay(midi), 0.035f, 1.35f);

            case T_BASS -> new Note(startStep, midi, type, beats, velocity, offset,
                    0.32f, 1.70f, 0.012f, 1.00f);

            default -> new Note(startStep, midi, type, beats, velocity, offset,
                    0.32f, 1.35f, 0.006f, 1.00f);
        };
    }

    @Override
    public void render(float[] buf, int n) {
        for (int s = 0; s < n; s++) {
            // The step boundary is handled before this sample is mixed, so a note with no offset
            // sounds from this very sample; samplePos and nextStepPos both start at 0, so step 0
            // fires on the first sample.
            while (samplePos >= nextStepPos) {
                playStep(step);
                step = (step + 1) % steps;
                nextStepPos += stepSamples;
            }
            samplePos++;

            lfoPhase += lfoInc;
            if (lfoPhase >= 1.0) lfoPhase -= 1.0;
            // Computed once per sample and shared by every vibrato voice.
            lfoVal = Math.sin(2.0 * Math.PI * lfoPhase);

            float mix = 0;

            for (Voice v : voices) {
                if (!v.active) continue;

                // Tijd sinds het einde van de startvertraging
                int elapsed = v.age++ - v.startDelay;

                // The voice is still in its start delay: it ages but produces no sound.
                if (elapsed < 0) continue;

                double phaseInc = v.phaseInc;

                if (v.vibrato && elapsed > v.attackSamples) {
                    // Vibrato depth rises linearly from 0 to full over vibratoRamp samples after
                    // the attack ends.
                    double vibFade = Math.min(1.0, (elapsed - v.attackSamples) / (double) v.vibratoRamp);
                    phaseInc *= 1.0 + VIB_DEPTH * vibFade * lfoVal;
                }

                double rp = v.readPos;
                int idx = (int) rp;
                float frac = (float) (rp - idx);
                int idx2 = idx + 1;
                // Linear interpolation wraps to index 0 at the table end, so the cycle joins
                // seamlessly.
                if (idx2 >= v.table.length) idx2 -= v.table.length;
                float sample = v.table[idx] + frac * (v.table[idx2] - v.table[idx]);

                // Inline ADSR
                if (elapsed < v.attackSamples) {
                    // Linear ramp from 0 towards velocity over attackSamples.
                    v.envelope = v.velocity * ((float) elapsed / v.attackSamples);
                } else if (elapsed < v.attackSamples + v.sustainSamples) {
                    // Geometric decay that reaches velocity times sustainLevel after
                    // sustainSamples.
                    v.envelope *= v.sustainDecay;
                } else {
                    // Decays by e^-5, about 0.7 %, over releaseSamples.
                    v.envelope *= v.releaseDecay;
                }

                mix += sample * v.envelope;

                v.readPos = rp + phaseInc;
                while (v.readPos >= v.table.length) v.readPos -= v.table.length;

                // Frees the voice at its planned end, or once the post-attack envelope is
                // inaudible; the attack guard stops a voice starting at envelope 0 from being
                // freed at once.
                if (v.age > v.endSample || (elapsed > v.attackSamples && v.envelope < 1e-5f)) {
                    v.active = false;
                }
            }

            // Direct topologie filter
            double x = mix;
            // Difference equation with two past inputs and two past outputs carried across render
            // calls.
            float lp = (float) (lpB0 * x + lpB1 * lpX1 + lpB2 * lpX2 - lpA1 * lpY1 - lpA2 * lpY2);
            lpX2 = lpX1;
            lpX1 = x;
            lpY2 = lpY1;
            lpY1 = lp;

            // outGain differs per music type, set in the constructor.
            buf[s] = lp * outGain;
        }
    }

    @Override
    public void reset() {
        samplePos = 0;
        nextStepPos = 0;
        step = 0;
        lpX1 = lpX2 = lpY1 = lpY2 = 0;
        lfoPhase = lfoVal = 0;
        // Only the active flag is cleared; startVoice rewrites every other voice field when it
        // reuses a voice.
        for (Voice v : voices) v.active = false;
    }

    private void playStep(int stepIdx) {
        Note[] notes = grid[stepIdx];
        if (notes == null) return;
        for (Note n : notes) startVoice(n);
    }

    private void startVoice(Note n) {
        // A step is half a beat, so a beat is twice stepSec; e.g. at 74 bpm one beat is 0.811 s.
        float beatSec = stepSec * 2.0f;
        float noteSec = n.beats * beatSec;

        Voice v = null;
        // The first idle voice wins; otherwise the oldest is stolen, ties going to the lowest
        // index.
        for (Voice c : voices) {
            if (!c.active) {
                v = c;
                break;
            }
        }
        if (v == null) {
            v = voices[0];
            for (Voice c : voices) {
                if (c.age > v.age) v = c;
            }
        }

        v.active = true;
        v.table = tables[n.type];
        v.readPos = 0;
        // Example at 48000 Hz: MIDI 69 advances 2048 · 440 / 48000 = 18.77 table samples per
        // output sample.
        v.phaseInc = TABLE_N * midiToFreq(n.midi) / sampleRate;
        v.velocity = n.velocity * n.gain;
        v.envelope = 0;
        v.age = 0;

        // Offset seconds become a start delay counted inside age, so delayed voices also age for
        // stealing.
        v.startDelay = Math.max(0, Math.round(sampleRate * n.offset));
        v.attackSamples = Math.max(1, (int) (sampleRate * (double) n.attackTime));

        int noteLen = Math.max(1, (int) (sampleRate * (double) noteSec));
        // The attack eats into the note length; e.g. a 1-beat string at 74 bpm and 48000 Hz gives
        // 38918 − 4320 = 34598 sustain samples.
        v.sustainSamples = Math.max(1, noteLen - v.attackSamples);
        // The per-sample factor whose sustainSamples-th power equals sustainLevel.
        v.sustainDecay = Math.pow(n.sustainLevel, 1.0 / v.sustainSamples);

        v.releaseSamples = Math.max(1, (int) (sampleRate * (double) n.releaseTime));
        v.releaseDecay = Math.exp(-5.0 / v.releaseSamples);
        // Total lifetime on the age timebase, past which render frees the voice even if still
        // audible.
        v.endSample = v.startDelay + v.attackSamples + v.sustainSamples + v.releaseSamples;

        // Only strings longer than 0.4 s vibrate; a half beat at 74 bpm (0.405 s) just qualifies.
        v.vibrato = (n.type == T_STRINGS && noteSec > 0.4);
        // Ramp of 60 % of the note, capped at 0.5 s; e.g. the 0.405 s note above ramps over 0.243
        // s.
        v.vibratoRamp = Math.max(1, (int) (sampleRate * Math.min(0.50, 0.60 * noteSec)));
    }
}
