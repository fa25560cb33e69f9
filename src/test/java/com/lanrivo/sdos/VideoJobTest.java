package com.lanrivo.sdos;

import static com.lanrivo.sdos.StartJobTest.cache;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivo.sdos.backend.VideoApi;
import com.lanrivo.sdos.vertigo.activity.MyVertigoVideoPlayerActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoUnClockInVideoActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVideoDetailListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVideoListActivity;
import com.lanrivo.sdos.vertigo.fragment.XuanyunRecorveFragment;
import com.lanrivo.sdos.vertigo.vrview.SdosQSVideoView;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.download.DownloadDatabase;
import app.video.model.VideoDownloadRecord;

/** Jobs 1-2: my video orders, an order's videos downloaded into the training ground, playing one clocks it in. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.start();
    }

    @After
    public void resetStatics() {
        ShopJobTest.reset();
    }

    /** The list's own rows (without the pull-down header and footer). */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void anOrdersVideosDownloadIntoTheTrainingGroundAndPlayingOneClocksItIn() throws Exception {
        ShopJobTest.patient();
        String phone = cache().getString("phone", "");
        VideoApi api = VideoApi.of(TestBackend.start());
        String orderId = api.paidOrder(phone, "P1", "");

        VertigoVideoListActivity orders = Robolectric.buildActivity(VertigoVideoListActivity.class, new Intent().putExtra("isAll", true)).setup().get();
        ListView orderList = orders.findViewById(R.id.myVideoList);
        waitFor("my video orders", () -> rows(orderList) != null && rows(orderList).getCount() == 1);
        View row = rows(orderList).getView(0, null, orderList);
        assertEquals("眩晕康复训练视频（基础）", ((TextView) row.findViewById(R.id.video_order_name)).getText().toString());
        row.findViewById(R.id.video_btn).performClick();
        Intent detail = ShopJobTest.started(orders, VertigoVideoDetailListActivity.class);

        VertigoVideoDetailListActivity videos = Robolectric.buildActivity(VertigoVideoDetailListActivity.class, detail).setup().get();
        assertEquals("订单号：" + orderId, ((TextView) videos.findViewById(R.id.vorderid)).getText().toString());
        ListView videoList = videos.findViewById(R.id.videoList);
        waitFor("the order's videos", () -> videoList.getAdapter() != null && videoList.getAdapter().getCount() == 2);
        View first = videoList.getAdapter().getView(0, null, videoList);
        assertEquals("前庭康复操（一）凝视稳定", ((TextView) first.findViewById(R.id.mic_video_title)).getText().toString());
        first.findViewById(R.id.status_container).performClick();
        assertEquals("已下载", ((TextView) videoList.getAdapter().getView(0, null, videoList).findViewById(R.id.video_status)).getText().toString());

        String tag = TestBackend.start().baseUrl() + "/static/file/xy_v1.shtml" + phone;
        waitFor("the download", () -> DownloadManager.getInstance().getFinished().stream().anyMatch(p -> p.tag.equals(tag)));
        Progress done = DownloadManager.getInstance().getFinished().stream().filter(p -> p.tag.equals(tag)).findFirst().get();
        File file = new File(done.filePath);
        assertEquals(file.getParentFile().getName(), phone);
        assertEquals("SDOSVIDEO-xy_v1-placeholder", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        // the training ground lists it from the local table, and a tap plays the file
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new XuanyunRecorveFragment()).commitNow();
        RecyclerView ground = host.findViewById(R.id.mRecyclerview);
        VideoDownloadRecord record = DownloadDatabase.getInstance(host).getByUrl(done.url);
        assertEquals(phone, record.getUserid());
        assertEquals(1, ground.getAdapter().getItemCount());
        ground.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        ground.layout(0, 0, 720, 1200);
        View item = ground.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("前庭康复操（一）凝视稳定", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("今日未打卡", ((TextView) item.findViewById(R.id.tv_video_status)).getText().toString());
        item.findViewById(R.id.action_rl).performClick();
        Intent play = ShopJobTest.started(host, MyVertigoVideoPlayerActivity.class);
        assertEquals(file.getPath(), play.getStringExtra("playurl"));

        // playing it asks the player for the local file and clocks it in: the un-clocked list shrinks
        MyVertigoVideoPlayerActivity player = Robolectric.buildActivity(MyVertigoVideoPlayerActivity.class, play).setup().get();
        SdosQSVideoView view = player.findViewById(R.id.jcVideoView);
        assertEquals(file.getPath(), view.jzDataSource.getCurrentUrl().toString());
        long myVideoId = Long.parseLong(record.getVideoid());
        waitFor("the clock-in", () -> !api.clockInDays(myVideoId).isEmpty());
        waitFor("the local mark", () -> "今日已打卡".equals(DownloadDatabase.getInstance(host).getByUrl(done.url).getPlayflag()));
        VertigoUnClockInVideoActivity unclocked = Robolectric.buildActivity(VertigoUnClockInVideoActivity.class).setup().get();
        ListView left = unclocked.findViewById(R.id.listViewHomeVertigoClock);
        waitFor("the un-clocked order", () -> left.getAdapter() != null && left.getAdapter().getCount() == 1);
        View order = left.getAdapter().getView(0, null, left);
        assertEquals("[前庭康复操（一）凝视稳定, 前庭康复操（二）平衡训练]", ShopJobTest.texts(order, R.id.tv_item_training_video_name).toString());
        assertEquals("[今日已打卡, 今日未打卡]", ShopJobTest.texts(order, R.id.tv_item_training_clock_in).toString());
    }
}
