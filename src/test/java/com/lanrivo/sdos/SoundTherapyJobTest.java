/*
 * Tests sound therapy made on the device, under Robolectric. The first test checks the training
 * screen: it validates the frequency, sends start and stop intents to the training service, and
 * shows the service's countdown. The other tests measure the notch filter's gain at several
 * frequencies and check the range, mean and spectral tilt of the noise generator. The filter and
 * noise tests share the rms helper. gainAt builds a one-second sine at 44.1 kHz, filters it in
 * place and returns the ratio of output to input RMS in decibels. The service test sets up the
 * activity first because the remaining-time text it checks lives on that screen.
 */
package com.lanrivo.sdos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanrivo.sdos.lorranor.sdosmusicmanager.LorranorTrainActivity;
import com.lanrivo.sdos.lorranor.sdosmusicmanager.LorranorTrainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import music.NoiseGenerator;
import music.NotchFilter;

/** Sound therapy synthesised on the device, and its rules: the notch filter's response, noise generation. */
@RunWith(RobolectricTestRunner.class)
public class SoundTherapyJobTest {
    /**
     * The Robolectric application; its shadow records each service the screen asks to start, and
     * getNextStartedService hands them back in order, removing each one it returns.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theTrainingScreenStartsTheNotchedTherapyInTheForegroundAndStopsItOnRequest() throws Exception {
        // setup() runs create, start and resume, so the views and click handlers exist before any
        // click.
        ActivityController<LorranorTrainActivity> screen = Robolectric.buildActivity(LorranorTrainActivity.class).setup();
        LorranorTrainActivity a = screen.get();
        EditText freq = a.findViewById(R.id.et_train_freq);
        // 100 Hz is below the accepted range, so the click must only raise the toast and start no
        // service.
        freq.setText("100");
        a.findViewById(R.id.btn_train_start).performClick();
        assertEquals("请输入125～16000之间的耳鸣频率（Hz）", ShadowToast.getTextOfLatestToast());
        assertNull("refused", shadowOf(app).getNextStartedService());

        // 6000 Hz is in range; the left-ear radio button is sent as ear 0, as the EXTRA_EAR check
        // below shows.
        freq.setText("6000");
        ((RadioButton) a.findViewById(R.id.rb_train_left)).setChecked(true);
        a.findViewById(R.id.btn_train_start).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LorranorTrainService.ACTION_START, start.getAction());
        assertEquals(6000.0, start.getDoubleExtra(LorranorTrainService.EXTRA_TF, 0), 0);
        assertEquals(0, start.getIntExtra(LorranorTrainService.EXTRA_EAR, -1));
        // The service is built from the very intent the screen sent, so it sees the same action
        // and extras; start id 1 begins the session.
        ServiceController<LorranorTrainService> service = Robolectric.buildService(LorranorTrainService.class, start).create();
        service.startCommand(0, 1);
        assertNotNull("runs in the foreground", shadowOf(service.get()).getLastForegroundNotification());
        TextView remain = a.findViewById(R.id.tv_train_remain);
        String before = remain.getText().toString();
        // Real time must pass because the countdown reads the wall clock; idling the looper
        // afterwards delivers the ticks that rewrite the text.
        Thread.sleep(1100);   // the service counts down on the wall clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(remain.getText().toString(), remain.getText().toString().startsWith("剩余 "));
        // Comparing with the text captured before the sleep shows that at least one tick changed
        // the remaining time.
        assertFalse("the service's ticks count down", before.equals(remain.getText().toString()));

        // A second click on the same button while training runs sends ACTION_STOP instead of
        // another start.
        a.findViewById(R.id.btn_train_start).performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(LorranorTrainService.ACTION_STOP, stop.getAction());
        // The stop intent reaches the already running service with start id 2; it must stop itself
        // and leave the finished text on the screen.
        service.withIntent(stop).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("训练已结束", remain.getText().toString());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        screen.pause().stop().destroy();
    }

    /**
     * RMS of x from index from to the end. gainAt passes 4410, one tenth of a second at 44.1 kHz,
     * so the filter's settling samples are left out. When from equals the length, 0.0 is divided
     * by 0 and the result is NaN.
     */
    private static double rms(float[] x, int from) {
        double s = 0;
        for (int i = from; i < x.length; i++) s += x[i] * x[i];
        return Math.sqrt(s / (x.length - from));
    }

    /**
     * Gain in dB that a 4000 Hz notch, one octave wide and -20 dB deep, applies to a pure tone of
     * hz. For example, an output RMS one tenth of the input gives 20·log10(0.1) = -20 dB.
     */
    private static double gainAt(double hz) {
        NotchFilter f = new NotchFilter(44100);
        f.set(4000, NotchFilter.octavesToQ(1.0), -20, true);
        float[] x = new float[44100];
        for (int i = 0; i < x.length; i++) x[i] = (float) Math.sin(2 * Math.PI * hz * i / 44100);
        double in = rms(x, 4410);
        // process overwrites x, so the input RMS has to be taken before this call.
        f.process(x, x.length);
        return 20 * Math.log10(rms(x, 4410) / in);
    }

    @Test
    public void theNotchCutsTwentyDecibelsAtItsCentreAndLeavesDistantFrequencies() {
        // At the centre the full -20 dB depth is expected, within half a decibel.
        assertEquals(-20, gainAt(4000), 0.5);
        // 4000·√2 ≈ 5657 Hz is half an octave above the centre, the edge of a one-octave band, and
        // the cut there must still be deeper than 3 dB.
        assertTrue("half an octave off, still cut", gainAt(4000 * Math.sqrt(2)) < -3);
        // 500 Hz is three octaves below the centre and should pass almost unchanged.
        assertEquals(0, gainAt(500), 0.5);
        // 16000 Hz is two octaves above and is allowed 1 dB, being nearer the 22050 Hz Nyquist
        // limit.
        assertEquals(0, gainAt(16000), 1.0);
        // A depth of 0 dB means no cut, and the filter then reports itself disabled.
        NotchFilter off = new NotchFilter(44100);
        off.set(4000, 1.3, 0, true);
        assertFalse("no cut, no filter", off.isEnabled());
    }

    @Test
    public void noiseIsBoundedZeroMeanAndPinkIsDarkerThanWhite() {
        // One second of each noise type at 44.1 kHz, each rendered by its own generator.
        float[] white = new float[44100];
        float[] pink = new float[44100];
        new NoiseGenerator(44100, NoiseGenerator.TYPE_WHITE).render(white, white.length);
        new NoiseGenerator(44100, NoiseGenerator.TYPE_PINK).render(pink, pink.length);
        double mean = 0;
        for (float v : white) {
            // Each white sample must lie within ±0.5; adding v/length keeps the running mean small
            // instead of summing raw samples.
            assertTrue(Math.abs(v) <= 0.5f);
            mean += v / white.length;
        }
        assertEquals(0, mean, 0.02);
        // A uniform spread over ±0.5 would give an RMS of about 0.5/√3 ≈ 0.29, so a value above
        // 0.2 shows real signal. Pink only has to beat 0.01, because its level is not fixed here.
        assertTrue("not silent", rms(white, 0) > 0.2);
        assertTrue("pink is not silent", rms(pink, 0) > 0.01);
        // high-frequency share: energy of the first difference against the signal's energy
        assertTrue(hfShare(pink) < hfShare(white) / 2);
    }

    /**
     * Ratio of the energy of sample-to-sample differences to the signal's energy. White noise with
     * independent samples would give about 2, while noise whose power falls with frequency gives
     * much less; the test requires pink to be below half of white. For an all-zero signal both
     * sums are 0, and the result is NaN.
     */
    private static double hfShare(float[] x) {
        double d = 0, e = 0;
        for (int i = 1; i < x.length; i++) {
            d += (x[i] - x[i - 1]) * (x[i] - x[i - 1]);
            e += x[i] * x[i];
        }
        return d / e;
    }
}
