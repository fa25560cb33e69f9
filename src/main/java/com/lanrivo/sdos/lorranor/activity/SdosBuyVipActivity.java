/*
 * Lists membership goods that can be bought and leads a chosen one to the order confirmation
 * screen SdosQrddActivity. onCreate starts loader 2: getData fetches the goods list, and onSuccess
 * fills the adapter. Tapping buy calls setBuyItem, which stores the item in olbean. For a
 * logged-in user it then sets type to "0" and starts loader 5 to check the product with the
 * server; a guest is sent to LoginActivity instead. onSuccess(5) opens the order screen directly
 * when the check returns no message. Otherwise it shows that message in a dialog whose confirm
 * button opens the same screen.
 */
package com.lanrivo.sdos.lorranor.activity;

import app.model.GoodsItem;
import app.lorranor.adapter.VipListAdapter;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import com.lanrivo.sdos.common.UserManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SdosBuyVipActivity extends AppCompatActivity implements DataTask.DataListener, View.OnClickListener,VipListAdapter.OnBuyItemListener
{
    private TextView tvTitle;
    private ImageView ivBack;
    private ListView mVipView;
    private VipListAdapter mAdapter;
    /**
     * Replaced by the fetched list in onSuccess. olbean and type hold the current selection from
     * setBuyItem until the loader callback.
     */
    private List<GoodsItem> hylist = new ArrayList<GoodsItem>();
    private GoodsItem olbean=new GoodsItem();
    private ConfirmDialog checkTipDialog;
    private String type;

    public void showTipDialog(String message) {

        // A new dialog is built on every call and kept in the field, so the listeners below
        // dismiss the one just shown.
        checkTipDialog = new ConfirmDialog(this,R.style.cdialog);
        checkTipDialog.setMessage(message);
        checkTipDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                checkTipDialog.dismiss();
            }
        });
        checkTipDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                checkTipDialog.dismiss();
                Intent intent = new Intent();
                // Price rule per type: "0" sends price times memberValid as a string, so price 30
                // and memberValid 12 give "360"; "1" and "2" send the unit price unchanged.
                if("0".equals(type))
                {
                    intent.putExtra("price", ""+new BigDecimal(olbean.getPrice()).multiply(new BigDecimal(olbean.getMemberValid())));
                }else if("1".equals(type))
                {
                    intent.putExtra("price",olbean.getPrice());
                }else if("2".equals(type)){
                    intent.putExtra("price",olbean.getPrice());
                }

                intent.putExtra("id", olbean.getId());
                intent.putExtra("style",olbean.getStyle());
                intent.putExtra("name", olbean.getName());
                intent.putExtra("type",type);
                intent.setClass(SdosBuyVipActivity.this, SdosQrddActivity.class);
                startActivity(intent);
            }
        });
        checkTipDialog.show();
    }

    @Override
    public Object getData(int id)
    {
        // Dispatches on the loader id: 2 fetches the goods list with the fixed argument "3", and 5
        // checks olbean's id. Any other id yields null.
        if(id == 2)
        {
            return DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(),"3");
        }else if(id == 5)
        {
            return DataLogic.getInstance().confirmProduct(UserManager.getInstance().getToken(),olbean.getId());
        }

        return null;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.ivRight)
        {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdos_buyvip);
        tvTitle =(TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.ivRight);
        mVipView = (ListView) findViewById(R.id.vip_list_view);

        tvTitle.setText("开通耳鸣训练学员权益");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        new DataLoader(2,this).getData();
        mAdapter = new VipListAdapter(this);
        mVipView.setAdapter(mAdapter);
        mAdapter.setOnBuyItemListener(this);
    }

    @Override
    public void onSuccess(int id, Object result)
    {

        if(id == 2)
        {
            if (result != null)
            {
                hylist = (List<GoodsItem>) result;
                // An empty list leaves the adapter's earlier data in place.
                if (hylist.size() > 0)
                {
                    mAdapter.setData(hylist);
                }
            }
        }else if(id == 5)
        {
            String msg = (String) result;
            // A null or empty message means the check passed. Any text is shown to the user first,
            // and the user must confirm before going on.
            if(msg == null || "".equals(msg))
            {
                Intent intent = new Intent();
                if("0".equals(type))
                {
                    intent.putExtra("price", ""+new BigDecimal(olbean.getPrice()).multiply(new BigDecimal(olbean.getMemberValid())));
                }else if("1".equals(type))
                {
                    intent.putExtra("price",olbean.getPrice());
                }else if("2".equals(type)){
                    intent.putExtra("price",olbean.getPrice());
                }else if("3".equals(type)){
                    intent.putExtra("price",olbean.getPrice());
                }

                intent.putExtra("id", olbean.getId());
                intent.putExtra("style",olbean.getStyle());
                intent.putExtra("name", olbean.getName());
                intent.putExtra("type",type);
                intent.setClass(this, SdosQrddActivity.class);
                startActivity(intent);
            }else
            {
                showTipDialog(msg);
            }
        }
    }

    @Override
    public void setBuyItem(int position)
    {
        // Reads the row from the adapter, so position must index the list set in onSuccess.
        if(mAdapter != null)
        {
            olbean=(GoodsItem) (mAdapter.getItem(position));
            if (UserManager.getInstance().isLogin())
            {
                // type is "0" on this path, so SdosQrddActivity receives the multiplied price.
                type = "0";
                new DataLoader(5,this).getData();
            }else
            {
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
            }
        }
    }
}
