/*
 * Follows a paid video order from the order list to its videos, downloads one into the
 * training-ground list, plays it long enough to clock it in, and reads back the watched time. It
 * also checks that a download left queued comes back paused after a simulated restart and can be
 * resumed, and that a token the server does not know gives an empty list. Downloads run through
 * OkDownload and the records of its DownloadManager, while the app keeps its own DownloadDatabase
 * of videos that the training-ground fragment lists. orderVideos and restartDownloads are shared
 * steps: the first opens the one order's video screen, and the second drops in-memory download
 * state before a test or a simulated restart.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.StartJobTest.cache;
import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivo.sdos.backend.PaidOrders;
import com.lanrivo.sdos.backend.VideoApi;
import com.lanrivo.sdos.vertigo.activity.DownLoadVideoTaskActivity;
import com.lanrivo.sdos.vertigo.activity.MyVertigoVideoPlayerActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoUnClockInVideoActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVideoDetailListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVideoListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVideoTimeStatictisActivity;
import com.lanrivo.sdos.vertigo.fragment.XuanyunRecorveFragment;
import com.lanrivo.sdos.vertigo.vrview.SdosQSVideoView;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import app.download.DownloadDatabase;
import app.video.model.VideoDownloadRecord;

/** My video orders, an order's videos downloaded into the training ground, playing one clocks it in. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
    @BeforeClass
    public static void backend() throws Exception {
        // Starts the backend once before the tests; the tests call TestBackend.start() again where
        // they need its address or API.
        TestBackend.start();
    }

    @After
    public void resetStatics() throws Exception {
        ShopJobTest.reset();
    }

    /** The list's own rows (without the pull-down header and footer). */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** My video orders (the one order), and its screen of videos once they are listed. */
    static VertigoVideoDetailListActivity orderVideos() throws Exception {
        // The order list is opened with the extra isAll set to true.
        VertigoVideoListActivity orders = Robolectric.buildActivity(VertigoVideoListActivity.class, new Intent().putExtra("isAll", true)).setup().get();
        ListView orderList = orders.findViewById(R.id.myVideoList);
        // Waits for exactly one data row; until the adapter is set, rows returns null, which the
        // first check guards.
        waitFor("my video orders", () -> rows(orderList) != null && rows(orderList).getCount() == 1);
        // The row is built from the adapter directly, so it does not depend on the list having
        // been laid out.
        View row = rows(orderList).getView(0, null, orderList);
        assertEquals("眩晕康复训练视频（基础）", ((TextView) row.findViewById(R.id.video_order_name)).getText().toString());
        row.findViewById(R.id.video_btn).performClick();
        Intent detail = ShopJobTest.started(orders, VertigoVideoDetailListActivity.class);
        VertigoVideoDetailListActivity videos = Robolectric.buildActivity(VertigoVideoDetailListActivity.class, detail).setup().get();
        ListView videoList = videos.findViewById(R.id.videoList);
        // The order's video screen is ready once its adapter holds the order's two videos.
        waitFor("the order's videos", () -> videoList.getAdapter() != null && videoList.getAdapter().getCount() == 2);
        return videos;
    }

    /** What a new process has: no download tasks in memory, the record opened afresh from its database. */
    static void restartDownloads() throws Exception {
        // Clears the task map so no download task from before is held in memory.
        OkDownload.getInstance().getTaskMap().clear();
        // Sets DownloadManager's private static field instance to null by reflection, dropping the
        // object that getInstance had cached.
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void anOrdersVideosDownloadIntoTheTrainingGroundAndPlayingOneClocksItIn() throws Exception {
        ShopJobTest.patient();
        String phone = cache().getString("phone", "");
        VideoApi api = VideoApi.of(TestBackend.start());
        // A video order for product P1, bought for the patient's phone.
        String orderId = PaidOrders.videoOrder(TestBackend.start(), phone, "P1", "");

        VertigoVideoDetailListActivity videos = orderVideos();
        assertEquals("订单号：" + orderId, ((TextView) videos.findViewById(R.id.vorderid)).getText().toString());
        ListView videoList = videos.findViewById(R.id.videoList);
        View first = videoList.getAdapter().getView(0, null, videoList);
        assertEquals("前庭康复操（一）凝视稳定", ((TextView) first.findViewById(R.id.mic_video_title)).getText().toString());
        // Tapping the status starts the download; the row reads downloaded at once, before the
        // file is done, so the file itself is awaited below.
        first.findViewById(R.id.status_container).performClick();
        assertEquals("已下载", ((TextView) videoList.getAdapter().getView(0, null, videoList).findViewById(R.id.video_status)).getText().toString());

        // The download's tag is the file's URL with the phone appended, so another user's download
        // of the same video gets a different tag.
        String tag = TestBackend.start().baseUrl() + "/static/file/xy_v1.shtml" + phone;
        waitFor("the download", () -> DownloadManager.getInstance().getFinished().stream().anyMatch(p -> p.tag.equals(tag)));
        Progress done = DownloadManager.getInstance().getFinished().stream().filter(p -> p.tag.equals(tag)).findFirst().get();
        // The finished file lies in a folder named after the phone and holds exactly the bytes the
        // backend serves for that video.
        File file = new File(done.filePath);
        assertEquals(file.getParentFile().getName(), phone);
        assertEquals("SDOSVIDEO-xy_v1-placeholder", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        // the training ground lists it from the local table, and a tap plays the file; its order
        // request may run at once on resume (as a quick worker thread does) and still carries the session
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // While this override is in place AsyncTasks run inline on the calling thread, so the
        // fragment's request started during commitNow runs before it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new XuanyunRecorveFragment()).commitNow();
        ShadowPausedAsyncTask.overrideExecutor(null);
        RecyclerView ground = host.findViewById(R.id.mRecyclerview);
        // The local record is found by the finished download's URL and has the phone as its user
        // id.
        VideoDownloadRecord record = DownloadDatabase.getInstance(host).getByUrl(done.url);
        assertEquals(phone, record.getUserid());
        assertEquals(1, ground.getAdapter().getItemCount());
        // RecyclerView creates view holders only during layout, so it is measured and laid out at
        // 720 by 1200 before findViewHolderForAdapterPosition can return one.
        ground.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        ground.layout(0, 0, 720, 1200);
        View item = ground.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("前庭康复操（一）凝视稳定", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("今日未打卡", ((TextView) item.findViewById(R.id.tv_video_status)).getText().toString());
        item.findViewById(R.id.action_rl).performClick();
        // A tap on the item starts the player with the local file's path, not a remote URL.
        Intent play = ShopJobTest.started(host, MyVertigoVideoPlayerActivity.class);
        assertEquals(file.getPath(), play.getStringExtra("playurl"));

        // playing it asks the player for the local file and clocks it in: the un-clocked list shrinks
        ActivityController<MyVertigoVideoPlayerActivity> playing = Robolectric.buildActivity(MyVertigoVideoPlayerActivity.class, play).setup();
        SdosQSVideoView view = playing.get().findViewById(R.id.jcVideoView);
        assertEquals(file.getPath(), view.jzDataSource.getCurrentUrl().toString());
        // Advances the main looper by 65 seconds of fake time, so the watched time reaches 65 s,
        // which the statistics show as 00:01:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        // The clock-in is awaited only after the player is paused.
        playing.pause();
        long myVideoId = Long.parseLong(record.getVideoid());
        // The backend's clock-in days are read by the numeric video id kept in the local record.
        waitFor("the clock-in", () -> !api.clockInDays(myVideoId).isEmpty());
        // The local record's play flag changes to clocked-in for today.
        waitFor("the local mark", () -> "今日已打卡".equals(DownloadDatabase.getInstance(host).getByUrl(done.url).getPlayflag()));
        VertigoUnClockInVideoActivity unclocked = Robolectric.buildActivity(VertigoUnClockInVideoActivity.class).setup().get();
        ListView left = unclocked.findViewById(R.id.listViewHomeVertigoClock);
        // The un-clocked list still holds the order, with the first video clocked in today and the
        // second not.
        waitFor("the un-clocked order", () -> left.getAdapter() != null && left.getAdapter().getCount() == 1);
        View order = left.getAdapter().getView(0, null, left);
        assertEquals("[前庭康复操（一）凝视稳定, 前庭康复操（二）平衡训练]", ShopJobTest.texts(order, R.id.tv_item_training_video_name).toString());
        assertEquals("[今日已打卡, 今日未打卡]", ShopJobTest.texts(order, R.id.tv_item_training_clock_in).toString());

        // the 65 s watched count for the order on its time statistics screen
        videos.findViewById(R.id.video_detail).performClick();
        VertigoVideoTimeStatictisActivity stats = Robolectric.buildActivity(VertigoVideoTimeStatictisActivity.class,
                ShopJobTest.started(videos, VertigoVideoTimeStatictisActivity.class)).setup().get();
        ListView days = stats.findViewById(R.id.videoTimeList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            View r = days.getAdapter().getView(i, null, days);
            shown.add(((TextView) r.findViewById(R.id.order_name)).getText() + " " + ((TextView) r.findViewById(R.id.order_time)).getText());
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // 65 seconds formats as 00:01:05 both in the day's total and in the one video's line.
        assertEquals("[" + today + " 总时间:00:01:05, 前庭康复操（一）凝视稳定 00:01:05]", shown.toString());
    }

    @Test
    public void aDownloadLeftWaitingComesBackPausedAfterARestartAndResumes() throws Exception {
        // Starts from empty download state, so no task from earlier in the run is held in memory.
        restartDownloads();
        ShopJobTest.patient();
        String phone = cache().getString("phone", "");
        PaidOrders.videoOrder(TestBackend.start(), phone, "P1", "");
        ListView videoList = orderVideos().findViewById(R.id.videoList);

        // the one download thread is busy, so the task the tap makes waits in the queue
        CountDownLatch busy = new CountDownLatch(1), hold = new CountDownLatch(1);
        OkDownload.getInstance().getThreadPool().execute(() -> {
            busy.countDown();
            try { hold.await(); } catch (InterruptedException e) { }
        });
        // Waits until the blocking task really occupies the thread, so the task made by the tap
        // must queue.
        busy.await();
        videoList.getAdapter().getView(1, null, videoList).findViewById(R.id.status_container).performClick();
        String tag = TestBackend.start().baseUrl() + "/static/file/xy_v2.shtml" + phone;
        // The second video's task is recorded as WAITING in the download records.
        assertEquals(Progress.WAITING, DownloadManager.getInstance().getDownloading().stream().filter(p -> p.tag.equals(tag)).findFirst().get().status);

        // the process ends with it queued; the next one lists it under 下载管理 as paused, and 继续 fetches it
        OkDownload.getInstance().getThreadPool().getQueue().clear();
        hold.countDown();
        restartDownloads();
        // After the restart the download-tasks screen reads the unfinished record back and lists
        // it as its only item.
        DownLoadVideoTaskActivity tasks = Robolectric.buildActivity(DownLoadVideoTaskActivity.class).setup().get();
        RecyclerView list = tasks.findViewById(R.id.recyclerview);
        // Laid out like the training ground so a view holder exists for position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        assertEquals(1, list.getAdapter().getItemCount());
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("前庭康复操（二）平衡训练", ((TextView) item.findViewById(R.id.txt_download_title)).getText().toString());
        assertEquals("暂停中", ((TextView) item.findViewById(R.id.txt_download_status)).getText().toString());
        TextView toggle = item.findViewById(R.id.btn_download_toggle);
        assertEquals("继续", toggle.getText().toString());
        // Continue fetches the file; the item's status text changes in place until the download
        // completes.
        toggle.performClick();
        waitFor("the resumed download", () -> "下载完成".equals(((TextView) item.findViewById(R.id.txt_download_status)).getText().toString()));
        // The resumed download is now among the finished records under the same tag.
        assertTrue(DownloadManager.getInstance().getFinished().stream().anyMatch(p -> p.tag.equals(tag)));
    }

    @Test
    public void theUndownloadedListOfASessionTheServerNoLongerKnowsShowsNothingToDownloadInsteadOfCrashing() throws Exception {
        ShopJobTest.patient();
        cache().edit().putString("token", "no-such-token").commit();   // the reply carries no data
        VertigoVideoListActivity list = Robolectric.buildActivity(VertigoVideoListActivity.class).setup().get();
        // With no data in the reply, the screen shows its no-data view instead of a list.
        waitFor("the empty list", () -> list.findViewById(R.id.rl_nodata1).getVisibility() == View.VISIBLE);
    }
}
