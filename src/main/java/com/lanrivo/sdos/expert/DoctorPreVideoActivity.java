package com.lanrivo.sdos.expert;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrivo.sdos.R;

import java.util.ArrayList;
import java.util.List;

import app.model3.PreviewVideo;

/**
 * Screen listing fixed demo videos. The entries are built in code here, not fetched.
 */
public class DoctorPreVideoActivity extends AppCompatActivity {
    private ListView lv_doctor_video;
    private TextView tvTitle;
    private ImageView ivBack;
    private VertigoDoctorVideoPreviewAdapter mVertigoVideoPreviewAdapter = null;
    private List<PreviewVideo> mTrialVideoInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_pre_video);
        lv_doctor_video = (ListView) findViewById(R.id.lv_doctor_video);
        tvTitle = findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("演示视频");

        //返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTrialVideoInfoList = new ArrayList<>();
        initTrialVideoList();
        // Must come after initTrialVideoList. That method puts a new list object in
        // mTrialVideoInfoList, so an adapter built earlier would keep the discarded empty list.
        mVertigoVideoPreviewAdapter = new VertigoDoctorVideoPreviewAdapter(this, mTrialVideoInfoList);
        lv_doctor_video.setAdapter(mVertigoVideoPreviewAdapter);
    }

    //视频列表
    private void initTrialVideoList(){
        // Always starts from a new list, so a second call gives 14 entries, not 28. Anyone still
        // holding the previous list object does not see the new entries.
        mTrialVideoInfoList = new ArrayList<>();

        // Each entry sets a display name, a video URL and a thumbnail URL, and all fourteen share
        // the same thumbnail. The code in the name (1A, 1B … 8B) matches the file name in the URL,
        // e.g. "3B-…" plays 3B.mp4.
        PreviewVideo previewVideo1 = new PreviewVideo();
        previewVideo1.setName("1A-向右侧卧位出现眩晕的耳石症的预防复发练习-演示");
        previewVideo1.setFile("http://oss.videohost.example/1A.mp4");
        previewVideo1.setThumbnail("https://www.videohost.example/static/file/6946d343-34b0-409c-8e9a-143415d0f959.shtml");

        PreviewVideo previewVideo2 = new PreviewVideo();
        previewVideo2.setName("1B-向左侧卧位出现眩晕的耳石症的预防复发练习-演示");
        previewVideo2.setFile("http://oss.videohost.example/1B.mp4");
        previewVideo2.setThumbnail("https://www.videohost.example/static/file/6946d343-34b0-409c-8e9a-143415d0f959.shtml");

        PreviewVideo previewVideo3 = new PreviewVideo();
        previewVideo3.setName("1C-左右翻身均出现眩晕的耳石症预防复发练习-演示");
        previewVideo3.setFile("http://oss.videohost.example/1C.mp4");
        previewVideo3.setThumbnail("https://www.videohost.example/static/file/6946d343-34b0-409c-8e9a-143415d0f959.shtml");

        PreviewVideo previewVideo4 = new PreviewVideo();
        previewVideo4.setName("2-眩晕急性期的康复治疗-演示");
        previewVideo4.setFile("http://oss.videohost.example/2.mp4");
        previewVideo4.setThumbnail("https://www.videohost.example/static/file/6946d343-34b0-409c-8e9a-143415d0f959.shtml");

        PreviewVideo previewVideo5 = new PreviewVideo();
        previewVideo5.setName("3A-凝视稳定性训练-急性期-演示");
        previewVideo5.setFile("http://oss.videohost.example/3A.mp4");
        previewVideo5.setThumbnail("https://www.videohost.example/static/file/6946d343-34b0-409c-8e9a-143415d0f959.shtml");

        PreviewVideo previewVideo6 = new PreviewVideo();
        previewVideo6.setName("3B-凝视稳定性训练-慢性期-演示");
        previewVideo6.setFile("http://oss.videohost.example/3B.mp4");
        previewVideo6.setThumbnail("https://www.videohost.example/static/file/6946d343-34b0-409c-8e9a-143415d0f959.shtml");

        PreviewVideo previewVideo7 = new PreviewVideo();
        previewVideo7.setName("3C-凝视稳定性训练-亚急性期-演示");
        previewVideo7.setFile("http://oss.videohost.example/3C.mp4");
        previewVideo7.setThumbnail("https://www.videohost.example/static/file/6946d343-34b0-409c-8e9a-143415d0f959.shtml");

        PreviewVideo previewVideo8 = new PreviewVideo();
        previewVideo8.setName("4A-姿势稳定性训练-站立练习-演示");
        previewVideo8.setFile("http://oss.videohost.example/4A.mp4");
        previewVideo8.setThumbnail("https://www.videohost.example/static/file/6946d343-34b0-409c-8e9a-143415d0f959.shtml");

        PreviewVideo previewVideo9 = new PreviewVideo();
        previewVideo9.setName("4B-姿势稳定性训练-行走练习-演示 ");
        previewVideo9.setFile("http://oss.videohost.example/4B.mp4");
        previewVideo9.setThumbnail("https://www.videohost.example/static/file/6946d343-34b0-409c-8e9a-143415d0f959.shtml");

        PreviewVideo previewVideo10 = new PreviewVideo();
        previewVideo10.setName("5-运动病（晕车）训练操-演示");
        previewVideo10.setFile("http://oss.videohost.example/5.mp4");
        previewVideo10.setThumbnail("https://www.videohost.example/static/file/6946d343-34b0-409c-8e9a-143415d0f959.shtml");

        PreviewVideo previewVideo11 = new PreviewVideo();
        previewVideo11.setName("6-头动敏感习服训练-演示");
        previewVideo11.setFile("http://oss.videohost.example/6.mp4");
        previewVideo11.setThumbnail("https://www.videohost.example/static/file/6946d343-34b0-409c-8e9a-143415d0f959.shtml");

        PreviewVideo previewVideo12 = new PreviewVideo();
        previewVideo12.setName("7-视觉性眩晕（视动刺激）-演示");
        previewVideo12.setFile("http://oss.videohost.example/7.mp4");
        previewVideo12.setThumbnail("https://www.videohost.example/static/file/6946d343-34b0-409c-8e9a-143415d0f959.shtml");

        PreviewVideo previewVideo13 = new PreviewVideo();
        previewVideo13.setName("8A-慢性头晕(PPPD)的前庭康复治疗 平衡训练-演示");
        previewVideo13.setFile("http://oss.videohost.example/8A.mp4");
        previewVideo13.setThumbnail("https://www.videohost.example/static/file/6946d343-34b0-409c-8e9a-143415d0f959.shtml");

        PreviewVideo previewVideo14 = new PreviewVideo();
        previewVideo14.setName("8B-慢性头晕(PPPD)的前庭康复治疗-视动刺激-演示");
        previewVideo14.setFile("http://oss.videohost.example/8B.mp4");
        previewVideo14.setThumbnail("https://www.videohost.example/static/file/6946d343-34b0-409c-8e9a-143415d0f959.shtml");

        // The order of adds is the display order. A new video needs a block above and an add here,
        // or it is built but never shown.
        mTrialVideoInfoList.add(previewVideo1);
        mTrialVideoInfoList.add(previewVideo2);
        mTrialVideoInfoList.add(previewVideo3);
        mTrialVideoInfoList.add(previewVideo4);
        mTrialVideoInfoList.add(previewVideo5);
        mTrialVideoInfoList.add(previewVideo6);
        mTrialVideoInfoList.add(previewVideo7);
        mTrialVideoInfoList.add(previewVideo8);
        mTrialVideoInfoList.add(previewVideo9);
        mTrialVideoInfoList.add(previewVideo10);
        mTrialVideoInfoList.add(previewVideo11);
        mTrialVideoInfoList.add(previewVideo12);
        mTrialVideoInfoList.add(previewVideo13);
        mTrialVideoInfoList.add(previewVideo14);

    }

    @Override
    protected void onPause() {
        super.onPause();
        cn.jzvd.Jzvd.releaseAllVideos();
    }

}
