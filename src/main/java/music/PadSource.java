/*
 * Produces a slowly breathing drone from five wavetable voices, built once at construction and
 * each read in a loop over its own length. Each voice has a fixed mix weight and a slow sine gain
 * LFO. render sums the voices per sample and applies an output scale, and reset rewinds read
 * positions and staggers LFO phases.
 */
package music;

import java.util.Random;

public class PadSource extends AudioSource {

    /**
     * Table length sets each voice's pitch as rate / length: 401 samples gives about 110 Hz at
     * 44.1 kHz, and 134 samples about 329 Hz.
     */
    private static final int[]   TABLE_LEN = {401, 268, 200, 159, 134};
    private static final float[] MIX      = {1.0f, 0.80f, 0.62f, 0.48f, 0.40f};
    private static final double[] LFO_RATE = {0.031, 0.047, 0.059, 0.071, 0.089};

    private float[][] tables;
    private int[]     readIdx;
    private double[]  lfoPhase;
    private float outGain = 0.24f;

    public PadSource(int sampleRate) {
        super(sampleRate);
        buildTables();
        reset();
    }

    // Builds one normalized band-limited wavetable per voice with random harmonic phases.
    private void buildTables() {
        final int voices = TABLE_LEN.length;
        tables = new float[voices][];
        // A fixed seed makes the harmonic phases, and so the tables, identical on every
        // construction.
        Random r = new Random(20240921L);
        for (int v = 0; v < voices; v++) {
            int    L  = TABLE_LEN[v];
            double fo = (double) sampleRate / L;
            // Harmonics stop at or below about 8 kHz, capped at 72: this gives 72 for the 401
            // table and 24 for the 134 table.
            int    nH = Math.min(72, (int) (8000.0 / fo));
            if (nH < 4) nH = 4;
            double[] phases = new double[nH + 1];
            for (int h = 1; h <= nH; h++) phases[h] = r.nextDouble() * 2.0 * Math.PI;
            float[] table = new float[L];
            for (int i = 0; i < L; i++) {
                double sum = 0.0;
                for (int h = 1; h <= nH; h++) {
                    double amp = Math.pow((double) h, -1.2);
                    sum += amp * Math.sin(2.0 * Math.PI * h * i / L + phases[h]);
                }
                table[i] = (float) sum;
            }
            float peak = 0.0f;
            for (int i = 0; i < L; i++) peak = Math.max(peak, Math.abs(table[i]));
            if (peak > 0.0f) for (int i = 0; i < L; i++) table[i] /= peak;
            tables[v] = table;
        }
    }

    @Override
    public void reset() {
        readIdx  = new int[TABLE_LEN.length];
        lfoPhase = new double[TABLE_LEN.length];
        for (int v = 0; v < lfoPhase.length; v++) {
            lfoPhase[v] = v * 1.7;
        }
    }

    @Override
    public void render(float[] out, int n) {
        final float[][] T    = tables;
        final int[]     idx  = readIdx;
        final double[]  lph  = lfoPhase;
        final int       voices = T.length;
        for (int s = 0; s < n; s++) {
            double acc = 0.0;
            for (int v = 0; v < voices; v++) {
                float[] table = T[v];
                int ri = idx[v];
                if (ri >= table.length) ri = 0;
                // LFO gain swings between 0.65 and 1.0; with mix weights summing to 3.3 and tables
                // peaking at 1, output stays within about ±0.79.
                double lfo = 0.825 + 0.175 * Math.sin(lph[v]);
                acc += table[ri] * MIX[v] * lfo;
                ri++;
                idx[v] = ri;
                lph[v] += 2.0 * Math.PI * LFO_RATE[v] / sampleRate;
                if (lph[v] > 2.0 * Math.PI) lph[v] -= 2.0 * Math.PI;
            }
            out[s] = (float) acc * outGain;
        }
    }
}
