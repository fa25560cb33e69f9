/*
 * Drives three screens under Robolectric against the test backend, which is started once per
 * class. The trial list hands its first video to the player activity without clock-in data. The VR
 * preview screen loads the URL it is given in the "prevr" extra, and the VR demo list shows the VR
 * tips and answers a tap with a toast. Static state set by ShopJobTest.guest is undone after each
 * test by ShopJobTest.reset.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.vr.sdk.widgets.video.VrVideoView;
import com.lanrivo.sdos.vertigo.activity.MyVertigoVideoPlayerActivity;
import com.lanrivo.sdos.vertigo.activity.PreVideoTestActivity;
import com.lanrivo.sdos.vertigo.activity.VRPreVideoActivity;
import com.lanrivo.sdos.vertigo.vrview.VRFreeVideoActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Trial videos play through the player, a VR video loads in the VR view, the VR demo list; the clock-in rules. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewJobTest {
    /**
     * Runs once before any test, so the backend that serves the trial list and the video files is
     * up before any screen is built.
     */
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    /**
     * Runs after each test so that static state set during it, such as the guest login, does not
     * reach the next test.
     */
    @After
    public void resetStatics() throws Exception {
        ShopJobTest.reset();
    }

    @Test
    public void aTrialVideoOpensThePlayerWithoutClockInAndAVrVideoLoads() throws Exception {
        ShopJobTest.guest();
        PreVideoTestActivity trials = Robolectric.buildActivity(PreVideoTestActivity.class).setup().get();
        ListView list = trials.findViewById(R.id.lv_tryvideolists);
        // The adapter is filled only once the backend answers, so the list is not clicked before
        // it has both trial rows; a click on a null adapter would fail.
        waitFor("the trial videos", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // performItemClick needs a row view; getView with a null convertView builds the view for
        // position 0, and the row id is passed as 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent play = ShopJobTest.started(trials, MyVertigoVideoPlayerActivity.class);
        assertEquals("VR海边放松", play.getStringExtra("playtitle"));
        assertEquals(TestBackend.start().baseUrl() + "/static/file/vr_v1.shtml", play.getStringExtra("playurl"));
        // The player intent's "VideoData" extra is what carries clock-in, so a trial must leave it
        // out.
        assertFalse("no clock-in for a trial", play.hasExtra("VideoData"));

        String url = TestBackend.start().baseUrl() + "/static/file/xy_v3.shtml";
        VRPreVideoActivity vr = Robolectric.buildActivity(VRPreVideoActivity.class, new Intent().putExtra("prevr", url)).setup().get();
        VrVideoView view = vr.findViewById(R.id.vr_video_view);
        assertEquals(url, view.getVideoUri().toString());
        // TYPE_MONO shows the view was told the source is a single picture rather than a stereo
        // pair.
        assertEquals(VrVideoView.Options.TYPE_MONO, view.getOptions().inputType);
        vr.findViewById(R.id.iv_vr_video_back).performClick();
        assertTrue(vr.isFinishing());

        // VR演示 lists the same videos with their VR texts; a tap only says it cannot be watched yet
        VRFreeVideoActivity demos = Robolectric.buildActivity(VRFreeVideoActivity.class).setup().get();
        ListView rows = demos.findViewById(R.id.preview_listview);
        waitFor("the VR demos", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("提示：请坐着观看", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.text_item_tips)).getText().toString());
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals("VR升级方案技术适配中暂不支持试看,敬请期待", ShadowToast.getTextOfLatestToast());
    }
}
