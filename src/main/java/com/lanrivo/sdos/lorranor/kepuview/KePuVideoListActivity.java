/*
 * Lists the videos of one science column and opens the one the user picks. onCreate reads the
 * token and the "kepuid" extra, binds the adapter to the datas list, and starts a DataLoader with
 * request type 1; getData and onSuccess both match that type. onSuccess reverses the returned list
 * and appends it to datas. An item click works out the playback and thumbnail URLs and starts
 * KePuVideoActivity with them.
 */
package com.lanrivo.sdos.lorranor.kepuview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrivo.sdos.R;

import app.lorranor.adapter2.PreviewVideoAdapter;
import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model2.FileInfo;
import com.lanrivo.sdos.common.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KePuVideoListActivity extends AppCompatActivity implements DataTask.DataListener {

    private TextView tvTitle;
    private ImageView ivBack;

    private ListView mList;
    private PreviewVideoAdapter mAdapter;
    private List<FileInfo> datas;

    private String token;
    /**
     * If the extra is absent, the column id is 0 and is sent as "0".
     */
    private int kepuid;
    @Override
    public Object getData(int type) {
        // Type 1 is the id given to the DataLoader in onCreate. Any other type returns null.
        if(type == 1){
            return DataLogic.getInstance().getSciColVideos(token,""+kepuid);
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kepu_video_list_layout);
        tvTitle = findViewById(R.id.tv_common_title);
        ivBack = findViewById(R.id.iv_common_back);
        mList = findViewById(R.id.video_list);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("科普专栏");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        token = UserManager.getInstance().getToken();
        kepuid = getIntent().getIntExtra("kepuid",0);
        datas = new ArrayList<>();
        // The adapter receives the datas list itself, which onSuccess later extends.
        mAdapter = new PreviewVideoAdapter(KePuVideoListActivity.this,datas);
        mList.setAdapter(mAdapter);
        DataLoader dl = new DataLoader(1,this);
        dl.getData();

        // This listener replaces the one set above; both only call finish.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String enableOss = datas.get(i).getEnableOss();
                String ossUrl = datas.get(i).getOssUrl();
                String file = datas.get(i).getFile();
                // The thumbnail URL is built as SERVER_RES plus the item's thumbnail plus
                // ".shtml".
                String videofile = AppConstants.SERVER_RES+datas.get(i).getThumbnail()+".shtml";
                String videoname = datas.get(i).getName();
                String url="";
                // Only an enableOss value of exactly "1" selects ossUrl. A null, empty or other
                // value builds the URL from the server. For example, enableOss "0" with file "v/1"
                // gives SERVER_RES + "v/1.shtml".
                if (TextUtils.isEmpty(enableOss)||!"1".equals(enableOss)) {
                    url= AppConstants.SERVER_RES+file+".shtml";
                }else {
                    url= ossUrl;
                }
                Intent it = new Intent(KePuVideoListActivity.this,KePuVideoActivity.class);
                it.putExtra("path",url);
                // Prefixing with "" turns a null name into the text "null".
                it.putExtra("videoname",""+videoname);
                it.putExtra("thumbnail",""+videofile);
                startActivity(it);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(int type, Object data) {
        if(type == 1){
            List<FileInfo> temp = (List<FileInfo>) data;
            // The list is reversed in place, so rows appear in the opposite order to the server
            // response.
            Collections.reverse(temp);
            if(temp != null && temp.size()>0){
                // Rows are appended rather than replacing earlier ones, so a second successful
                // load would add to the existing list.
                datas.addAll(temp);
            }
            mAdapter.setDdList(datas);
            mAdapter.notifyDataSetChanged();
        }
    }
}
