/*
 * Implements a biquad cut filter. set clamps and stores frequency, Q and a negative gain, then
 * recomputes the coefficients, and process filters a float buffer in place using two delay terms.
 * When disabled, the coefficients become a pass-through and process returns without touching the
 * buffer.
 */
package music;

public final class NotchFilter {
	private final double sampleRate;
	private static final double OCT_FIX = 0.952;

	private double freq = 4000;
	private double q = octavesToQ(1.0);
	private double gainDb = -20;
	private boolean enabled = false;

	private double fwdCoeff0, fwdCoeff1, fwdCoeff2, fbCoeff1, fbCoeff2;
	private double delay1, delay2;

	public NotchFilter(double sampleRate) {
		this.sampleRate = sampleRate;
		updateCoefficients();
	}

	private void updateCoefficients() {
		if (!enabled) {
			fwdCoeff0 = 1.0;
			fwdCoeff1 = fwdCoeff2 = fbCoeff1 = fbCoeff2 = 0.0;
			delay1 = delay2 = 0.0;
			return;
		}
		// Amplitude factor from gain in dB; -20 dB gives about 0.316.
		double a = Math.pow(10.0, gainDb / 40.0);
		double w0 = 2 * Math.PI * freq / sampleRate;
		double cosw0 = Math.cos(w0);
		double alpha = Math.sin(w0) / (2.0 * q);

		double b0 = 1 + alpha * a;
		double b1 = -2 * cosw0;
		double b2 = 1 - alpha * a;
		double a0 = 1 + alpha / a;
		double a1 = -2 * cosw0;
		double a2 = 1 - alpha / a;

		fwdCoeff0 = b0 / a0;
		fwdCoeff1 = b1 / a0;
		fwdCoeff2 = b2 / a0;
		fbCoeff1 = a1 / a0;
		fbCoeff2 = a2 / a0;
	}

	/**
	 * E.g. 1 octave: x ≈ 0.525, bandwidth term ≈ 0.744, Q ≈ 1.34.
	 */
	public static double octavesToQ(double oct) {
		double x = oct / OCT_FIX / 2.0;
		double bw = Math.pow(2.0, x) - Math.pow(2.0, -x);
		return 1.0 / bw;
	}

	public void process(float[] buf, int len) {
		if (!enabled) return;
		for (int i = 0; i < len; i++) {
			double x = buf[i];
			double y = fwdCoeff0 * x + delay1;
			delay1 = fwdCoeff1 * x - fbCoeff1 * y + delay2;
			delay2 = fwdCoeff2 * x - fbCoeff2 * y;
			buf[i] = (float) y;
		}
	}

	public void clearState() {
		delay2 = delay1 = 0.0;
	}

	public double getFreq() { return freq; }
	public boolean isEnabled() { return enabled; }

	public void set(double freq, double q, double gainDb, boolean enabled) {
		// Frequency is clamped to 20 Hz..0.45 × rate (19845 Hz at 44.1 kHz); cuts shallower than
		// 0.01 dB leave the filter disabled.
		this.freq = Math.max(20.0, Math.min(freq, sampleRate * 0.45));
		this.q = Math.max(0.05, q);
		this.gainDb = gainDb;
		this.enabled = enabled && gainDb < -0.01;
		updateCoefficients();
	}

	public void setEnabled(boolean on) {
		this.enabled = on && gainDb < -0.01;
		updateCoefficients();
	}
}
