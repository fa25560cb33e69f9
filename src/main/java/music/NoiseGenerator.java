/*
 * Fills mono blocks with one of three noise kinds fixed at construction, each with its own output
 * scale. render dispatches on the kind, and any type other than white or pink gets the rain
 * generator. reset zeroes the filter and drop state but leaves the random generator running.
 */
package music;

import java.util.Random;

public class NoiseGenerator extends AudioSource {

    public static final int TYPE_WHITE = 0;
    public static final int TYPE_PINK  = 1;
    public static final int TYPE_RAIN  = 2;

    private final int type;
    private final Random rnd = new Random();
    private final float outGain;

    private double pinkState0, pinkState1, pinkState2, pinkState3,
                   pinkState4, pinkState5, pinkState6;

    private double   brown     = 0.0;
    private double   dropAmp   = 0.0;
    private int      dropTimer = 0;
    private double   lpState   = 0.0;

    public NoiseGenerator(int sampleRate, int type) {
        super(sampleRate);
        this.type = type;
        // Scales are 0.5 for white, 0.85 for pink, and 1.0 for rain or any other type.
        this.outGain = (type == TYPE_WHITE) ? 0.5f
                     : (type == TYPE_PINK)  ? 0.85f
                     : 1.0f;
    }

    @Override
    public void reset() {
        pinkState0 = pinkState1 = pinkState2 = pinkState3 =
        pinkState4 = pinkState5 = pinkState6 = 0.0;
        brown     = 0.0;
        dropAmp   = 0.0;
        dropTimer = 0;
        lpState   = 0.0;
    }

    @Override
    public void render(float[] out, int n) {
        switch (type) {
            case TYPE_WHITE: fillWhite(out, n);           break;
            case TYPE_PINK:  fillPink(out, n);            break;
            default:         fillBrownWithDrops(out, n);  break;
        }
    }

    private void fillWhite(float[] out, int n) {
        for (int i = 0; i < n; i++) {
            out[i] = (rnd.nextFloat() * 2.0f - 1.0f) * outGain;
        }
    }

    // Pink noise from white noise through a bank of one-pole filters.
    private void fillPink(float[] out, int n) {
        for (int i = 0; i < n; i++) {
            double white = rnd.nextFloat() * 2.0 - 1.0;
            pinkState0 = pinkState0 * 0.99886 + white * 0.0555179;
            pinkState1 = pinkState1 * 0.99332 + white * 0.0750759;
            pinkState2 = pinkState2 * 0.96900 + white * 0.1538520;
            pinkState3 = pinkState3 * 0.86650 + white * 0.3104856;
            pinkState4 = pinkState4 * 0.55000 + white * 0.5329522;
            pinkState5 = pinkState5 * -0.7616 - white * 0.0168980;
            double pink = pinkState0 + pinkState1 + pinkState2 + pinkState3
                        + pinkState4 + pinkState5 + pinkState6 + white * 0.5362;
            // pinkState6 is updated after the sum, so each output uses the previous sample's white
            // term.
            pinkState6 = white * 0.115926;
            out[i] = (float) (pink * 0.11) * outGain;
        }
    }

    // Brown noise body plus randomly timed decaying drops, low-pass filtered around 4 kHz.
    private void fillBrownWithDrops(float[] out, int n) {
        // The drop envelope time constant is 0.12 s; at 44.1 kHz the per-sample factor is about
        // 0.99981.
        final double dropDecay = Math.exp(-1.0 / (sampleRate * 0.12));
        // One-pole low-pass coefficient; at 44.1 kHz it is about 0.434.
        double lpK = 1.0 - Math.exp(-2.0 * Math.PI * 4000.0 / sampleRate);
        for (int i = 0; i < n; i++) {
            double white = rnd.nextFloat() * 2.0 - 1.0;
            // Leaky integrator: dividing by 1.02 pulls the value back toward zero so the brown
            // body cannot wander off.
            brown = (brown + 0.02 * white) / 1.02;
            double rainBody = brown * 3.5 * 0.45;
            if (dropTimer <= 0) {
                // The next drop starts 0.03 to 0.25 s later (1323 to 11025 samples at 44.1 kHz),
                // with an amplitude from 0.25 to 0.8.
                dropTimer = (int) (sampleRate * (0.03 + rnd.nextDouble() * 0.22));
                dropAmp = 0.25 + rnd.nextDouble() * 0.55;
            }
            dropTimer--;
            double drop = white * dropAmp * 0.3;
            dropAmp *= dropDecay;
            double mix = rainBody + drop;
            lpState += (mix - lpState) * lpK;
            out[i] = (float) lpState * outGain;
        }
    }
}
