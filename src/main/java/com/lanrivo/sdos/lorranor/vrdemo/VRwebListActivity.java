/*
 * Lists VR video thumbnails and opens the tapped item's file, or a fixed page from the title bar's
 * right-hand text, in VrWebViewActivity through its "url" extra. onCreate starts two loads: a
 * DataLoader for task 1 with this activity as listener, whose onSuccess collects Order objects,
 * and a VrPreDataFetcher that posts its VideoInfo list to messageHandler. The handler replaces
 * mTrialVideoInfoList and rebuilds the adapter from it, and clicks read that same list by
 * position.
 */
package com.lanrivo.sdos.lorranor.vrdemo;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.VrPreDataFetcher;
import app.model.Order;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.vertigo.vrview.ThumbnailVideoAdapter;
import com.lanrivo.sdos.vertigo.vrview.VideoInfo;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class VRwebListActivity extends BaseActivity implements DataTask.DataListener {

    private TextView tvTitle, tv_empty,tv_common_right;
    private ImageView ivBack;
    private ListView mList;
    ArrayList trialVideoItems = new ArrayList();
    private boolean isCanPlay = false;
    private List<VideoInfo> mTrialVideoInfoList;
    private ThumbnailVideoAdapter mVertigoVideoPreviewAdapter = null;
    private String myToken ;


    /**
     * Ignores taskId and asks DataLogic for the order list with token and the fixed arguments 1
     * and 10; whatever comes back is returned as the task result.
     */
    @Override
    public Object getData(int taskId) {
        Object result = null;
        DataLogic dataLogic = DataLogic.getInstance();

        result = dataLogic.getMyOrderList(token, 1, 10);

        return result;
    }



    /**
     * Built with no Looper argument, so it binds to the thread constructing the activity, the main
     * thread, and handleMessage may update the ListView directly.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Only messages whose what equals 8216 are used; their obj must be a List of
            // VideoInfo, which replaces the current list before the adapter is rebuilt.
            if (msg.what == 8216) {
                mTrialVideoInfoList = (List) msg.obj;
                updateVideoAdapter();
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_web_list);

        tvTitle = findViewById(R.id.tv_common_title);
        ivBack = findViewById(R.id.iv_common_back);
        mList = findViewById(R.id.lv_all_data);

        tv_empty = findViewById(R.id.tv_empty);
        tv_common_right = findViewById(R.id.tv_common_right);


        tv_common_right.setVisibility(View.VISIBLE);
        tvTitle.setText("VR拓展中心");
        tv_common_right.setText("更多");
        ivBack.setVisibility(View.VISIBLE);

        // Task id 1 is the id that getData receives and that onSuccess checks for.
        DataLoader dataLoader = new DataLoader(1, this);

        dataLoader.getData();
        // 返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_common_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VRwebListActivity.this, VrWebViewActivity.class);
                intent.putExtra("url", "https://bbs.example/360quanjing/video_vr_web/videovr.html");
                startActivity(intent);

            }
        });
        // Starts empty so the click listener never reads a null list before the fetch result
        // arrives.
        mTrialVideoInfoList = new ArrayList<VideoInfo>();
        VrPreDataFetcher vrVipDataFetcher = new VrPreDataFetcher(messageHandler);
        vrVipDataFetcher.getJsonFromInternet();
        tv_empty.setVisibility(View.GONE);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter was built from in updateVideoAdapter,
                // so the tapped row and this VideoInfo match.
                VideoInfo trialVideoInfo = mTrialVideoInfoList.get(position);
                String name = trialVideoInfo.getName();
                int status=trialVideoInfo.getStatus();


                // The item's file becomes the url extra that VrWebViewActivity loads into its
                // WebView.
                String url = trialVideoInfo.getFile();
                Intent intent = new Intent(VRwebListActivity.this, VrWebViewActivity.class);

                intent.putExtra("url", url);

                startActivity(intent);




            }
        });

    }


    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {

    }





    /**
     * Only task 1 is handled; result must be an ArrayList of Order objects or the casts throw
     * ClassCastException. Items are appended, so a repeated success adds duplicates.
     */
    @Override
    public void onSuccess(int taskId, Object result) {
        if (taskId == 1) {
            ArrayList arrayList = (ArrayList) result;
            for (Object obj : arrayList) {
                trialVideoItems.add((Order) obj);
            }
        }
    }
    @Override
    public void showBuyTipDialog() {



        // The positive button has no listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("该视频适合订购过VR方案的用户训练观看，您暂不适合,若您购买过VR服务，请稍后再试或联系小助手")
                .setPositiveButton("我知道了", null).show();
    }
    /**
     * A null or empty list leaves the current adapter in place; the empty-text view is not shown
     * here and stays GONE from onCreate.
     */
    protected void updateVideoAdapter() {
        if (mTrialVideoInfoList != null && mTrialVideoInfoList.size() > 0) {
            mVertigoVideoPreviewAdapter = new ThumbnailVideoAdapter(this, mTrialVideoInfoList);
            mList.setAdapter(mVertigoVideoPreviewAdapter);
        }
    }


}
