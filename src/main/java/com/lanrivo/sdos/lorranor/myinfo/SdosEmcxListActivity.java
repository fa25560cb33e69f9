/*
 * Shows the match tests for the order in the "orderid" extra as one inflated sdos_emcx_item row
 * per result. Request 1 loads the list at startup and again on every resume after the first, so
 * returning from the next screen shows current entries. Request 2 asks checkForReport whether the
 * assessment can still be changed, and onSuccess either opens the next screen or shows a toast
 * saying it is finished.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import app.model.LorranorMatch;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.R;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists lorranor match tests for an order. The next button checks with the server before opening
 * SdosZhenDuanMainActivity with type "1".
 */
public class SdosEmcxListActivity extends BaseActivity implements DataTask.DataListener {

    private String orderid;
    /**
     * Skips the reload on the first onResume, because initBaseData has already started request 1.
     */
    private boolean isFirst = true;
    
    @Override
    public Object getData(int flag) {
        if(flag == 1) {
            DataLogic dataLogic = DataLogic.getInstance();
            Object rs =  dataLogic.getLorranorMatchList(token, orderid);
            return rs;
        } else if(flag == 2) {
            DataLogic dataLogic = DataLogic.getInstance();
            Object rs =  dataLogic.checkForReport(token, orderid);    
            return rs;
        }
        return null;
    }

    @Override
    protected void initBaseData() {
        
        DataLoader dataLoader=new DataLoader(1,this);
        dataLoader.getData();
    }
    
    @Override
    protected void initControlUI() {
        this.setContentView(R.layout.sdos_emcx_list);
        TextView tv=(TextView) this.findViewById(R.id.title_name);
        tv.setText("耳鸣音匹配测试");
        this.findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        this.findViewById(R.id.img_back).setOnClickListener(this);
        orderid = this.getIntent().getStringExtra("orderid");
        this.findViewById(R.id.tv_emcxnext).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id){
        case R.id.img_back:
            finish();
            break;
        case R.id.tv_emcxnext:
            // A non-empty orderid goes through the server check and an empty one opens the next
            // screen directly; null also takes the check path, since "".equals(null) is false.
            if(!"".equals(orderid)) {
                DataLoader dataLoader=new DataLoader(2,this);
                dataLoader.getData(); 
            } else {
                Intent intent=new Intent();
                intent.putExtra("orderid", orderid);
                intent.putExtra("type", "1");
                intent.setClass(this,SdosZhenDuanMainActivity.class);
                startActivity(intent);
            }
            break;
        }
       
    }
    
    public void onResume(){
    	super.onResume();
		if(!isFirst) {
			DataLoader dataLoader=new DataLoader(1,this);
			dataLoader.getData();
		}else {
			isFirst = false;
		}
    }


	@Override
    public void onSuccess(int requestId, Object result) {
        if(requestId == 1) {
            List<LorranorMatch> tmatchlist = (ArrayList<LorranorMatch>)result;
            LinearLayout layout=(LinearLayout)this.findViewById(R.id.emcx_list_layout);
            // Clearing first lets each reload from onResume replace the rows instead of stacking
            // them.
            layout.removeAllViews();
            if(tmatchlist.size() > 0) {
                for (LorranorMatch tmatch : tmatchlist) {
                    // Each row is inflated without a parent and added in list order; its name
                    // shows getTinnType when isMatching is "0", otherwise getDesc.
                    LinearLayout classifyLayout=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.sdos_emcx_item, null);
                    // Ear codes other than left, right or both leave the ear label empty.
                    String sear = "";
                    if("left".equals(tmatch.getEar())) {
                        sear = "左耳";                    
                    } else if("right".equals(tmatch.getEar())) {
                        sear = "右耳";
                    } else if("both".equals(tmatch.getEar())) {
                        sear = "双耳";
                    }
                    ((TextView)classifyLayout.findViewById(R.id.tv_ear)).setText(sear);
                    ((TextView)classifyLayout.findViewById(R.id.tv_pname)).setText("0".equals(tmatch.getIsMatching()) ? tmatch.getTinnType() : tmatch.getDesc());
                    layout.addView(classifyLayout);            
                }
            }
        } else if(requestId == 2) {
            Boolean canCDate = (Boolean)result;
            if(canCDate) {
                Intent intent=new Intent();
                intent.putExtra("orderid", orderid);
                intent.putExtra("type", "1");
                intent.setClass(this,SdosZhenDuanMainActivity.class);
                startActivity(intent);
            } else {
                AppUtils.showToast("您的耳鸣在线测评已经完成，不能再修改!");
            }
        }
    }
}
