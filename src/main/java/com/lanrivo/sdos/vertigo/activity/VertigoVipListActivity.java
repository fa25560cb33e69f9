/*
 * Shows the vertigo member-service screen: a set of tiles that open other features, tabs of
 * purchasable memberships, and a three-column grid of member items. onCreate builds every view
 * itself, reads the login state and starts a type 2 load. Its onSuccess stores the goods list in
 * hylist, and setupTabs turns each item into a tab with a TabVipXqFragment. A type 3 result fills
 * the grid through VipAdapter.setListbig. The tiles send a logged-out user to LoginActivity
 * instead of the feature, based on isLogin.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.DividerItemDecoration;
import com.lanrivo.sdos.lorranor.addapply.SdosjhListActivity;
import com.lanrivo.sdos.lorranor.fragment.TabVipXqFragment;
import com.lanrivo.sdos.lorranor.kepuview.KePuVideoListActivity;
import com.squareup.picasso.Picasso;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model.BaseEntity;
import app.model.GoodsItem;
import com.lanrivo.sdos.common.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于vip列表界面
 */

public class VertigoVipListActivity extends BaseActivity  implements DataTask.DataListener,View.OnClickListener{
    private String token;
    private boolean isLogin;
    /**
     * getCount reads tabFragmentList while getPageTitle reads hylist, so the two lists must keep
     * the same length and order; setupTabs does this by adding one fragment per hylist item.
     */
    private FragmentPagerAdapter mAdapter;
    public RecyclerView recycler;
    private ImageView ivBack;
    private TextView tvTitle;
    private TabLayout mTab;
    private ViewPager mview;
    private LinearLayout tv_vertigo_vipinfo1;
    private LinearLayout tv_vertigo_vipinfo2;
    private LinearLayout tv_vertigo_vipinfo3;
    private LinearLayout tv_vertigo_vipinfo4;
    private LinearLayout tv_vertigo_vipinfo5;
    private LinearLayout tv_vertigo_vipinfo6;
    private VipAdapter adapter;
    /**
     * Replaced wholesale by the type 2 result; it holds the membership goods, one per tab.
     */
    private List<GoodsItem> hylist=new ArrayList<>();
    /**
     * Only ever appended to, so each setupTabs call adds another full set of fragments.
     */
    private List<TabVipXqFragment> tabFragmentList=new ArrayList<>();

    @Override
    public Object getData(int type) {
        // Type 2 requests the online-buy goods with the argument "8"; type 3 requests member info;
        // any other type returns null.
        if (type == 2) {
            return DataLogic.getInstance().getOnlineBuy(token,"8");
        } else if (type == 3) {
            return DataLogic.getInstance().getMemberInfo(token);
        }
        return null;
    }

    /**
     * Left empty because onCreate sets up this screen directly.
     */
    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {

    }


    /**
     * token and isLogin are read here and again in onResume, because coming back from
     * LoginActivity doesn't re-run onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertigo_vip);
        ivBack = (ImageView) findViewById(R.id.in_header_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mTab = (TabLayout) findViewById(R.id.tab);
        mview = (ViewPager) findViewById(R.id.viewpager);
        tv_vertigo_vipinfo1 = (LinearLayout) findViewById(R.id.tv_vertigo_vipinfo1);
        tv_vertigo_vipinfo2 = (LinearLayout) findViewById(R.id.tv_vertigo_vipinfo2);
        tv_vertigo_vipinfo3 = (LinearLayout) findViewById(R.id.tv_vertigo_vipinfo3);
        tv_vertigo_vipinfo4 = (LinearLayout) findViewById(R.id.tv_vertigo_vipinfo4);
        tv_vertigo_vipinfo5 = (LinearLayout) findViewById(R.id.tv_vertigo_vipinfo5);
        tv_vertigo_vipinfo6 = (LinearLayout) findViewById(R.id.tv_vertigo_vipinfo6);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("眩晕学员服务");
        ivBack.setOnClickListener(this);
        tv_vertigo_vipinfo5.setOnClickListener(this);
        tv_vertigo_vipinfo4.setOnClickListener(this);
        tv_vertigo_vipinfo3.setOnClickListener(this);
        tv_vertigo_vipinfo2.setOnClickListener(this);
        tv_vertigo_vipinfo1.setOnClickListener(this);
        tv_vertigo_vipinfo6.setOnClickListener(this);
        mAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return tabFragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return hylist.get(position).getName();
            }
        };
        mview.setAdapter(mAdapter);
        // setupWithViewPager ties the tabs to the pager, so selecting a tab and swiping a page
        // follow each other.
        mTab.setupWithViewPager(mview);
        recycler = (RecyclerView) findViewById(R.id.mic_recycler);
        recycler.setHasFixedSize(true);
        recycler.setNestedScrollingEnabled(false);
        recycler.addItemDecoration(new DividerItemDecoration(this, 1, R.color.divider_vertical));
        adapter = new VipAdapter(this);
        // Three columns; together with setHasFixedSize and disabled nested scrolling, the grid
        // scrolls with its parent instead of on its own.
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        recycler.setAdapter(adapter);
        token = UserManager.getInstance().getToken();
        isLogin = UserManager.getInstance().isLogin();
        // Type 2 loads the membership goods that become the tabs.
        new DataLoader(2, this).getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        token = UserManager.getInstance().getToken();
        isLogin = UserManager.getInstance().isLogin();
    }

    @Override
    public void onSuccess(int type, Object result) {
        if (type == 2) {
            // A null or empty result leaves the tabs unbuilt, so the pager stays empty.
            if(result!=null){
                hylist=(List<GoodsItem>)result;
                if(hylist.size()>0){
                    setupTabs();
                }
            }
        } else if (type == 3) {
            // A null result keeps the old grid data; notifyDataSetChanged runs in either case.
            List<BaseEntity> list3 = (List<BaseEntity>) result;
            if(list3!=null){
                adapter.setListbig(list3);
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        // Each tile checks isLogin as last read in onCreate or onResume, and a logged-out user
        // always goes to LoginActivity; tiles 2, 3 and 5 all open KePuVideoListActivity with
        // "type" 1.
        int i = v.getId();
        if (i == R.id.in_header_left) {
            finish();
        } else if (i == R.id.tv_vertigo_vipinfo1) {
            Intent oi = new Intent();
            oi.setClass(VertigoVipListActivity.this, isLogin ? SdosjhListActivity.class : LoginActivity.class);
            startActivity(oi);
        } else if (i == R.id.tv_vertigo_vipinfo2) {
            Intent aj = new Intent();
            aj.putExtra("type", 1);
            aj.setClass(VertigoVipListActivity.this, !isLogin ? LoginActivity.class : KePuVideoListActivity.class);
            startActivity(aj);
        } else if (i == R.id.tv_vertigo_vipinfo3) {
            Intent aj = new Intent();
            aj.putExtra("type", 1);
            aj.setClass(VertigoVipListActivity.this, !isLogin ? LoginActivity.class : KePuVideoListActivity.class);
            startActivity(aj);
        } else if (i == R.id.tv_vertigo_vipinfo4) {
            Intent aj = new Intent();
            aj.setClass(VertigoVipListActivity.this, isLogin ? VertigoRehabilitationTrackListActivity.class : LoginActivity.class);
            startActivity(aj);
        } else if (i == R.id.tv_vertigo_vipinfo5) {
            Intent aj = new Intent();
            aj.putExtra("type", 1);
            aj.setClass(VertigoVipListActivity.this, !isLogin ? LoginActivity.class : KePuVideoListActivity.class);
            startActivity(aj);
        } else if (i == R.id.tv_vertigo_vipinfo6) {
            Intent oi = new Intent();
            oi.setClass(VertigoVipListActivity.this, isLogin ? PreVideoTestActivity.class : LoginActivity.class);
            startActivity(oi);
        }
    }

    /**
     * Goods item i yields a tab with its name and a fragment built from its name, id, validity and
     * price, both added at the same index; for example, three goods give three tabs and three
     * fragments in server order. notifyDataSetChanged then lets the pager pick up the new pages.
     */
    public void setupTabs() {

        for (int i = 0; i < hylist.size(); i++){
            String name = hylist.get(i).getName();
            String id = hylist.get(i).getId();
            String memberValid = hylist.get(i).getMemberValid();
            String price = hylist.get(i).getPrice();
            mTab.addTab(mTab.newTab().setText(name+""));
            tabFragmentList.add(TabVipXqFragment.newInstance(name,id,memberValid,price,"1"));
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Grid adapter that holds no data until setListbig is called; until then getItemCount returns
     * 0.
     */
    public class VipAdapter extends RecyclerView.Adapter {

        Context context;
        List dataList;

        public VipAdapter(Context context) {
            this.context = context;
        }

        class VipViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;

            TextView title;

            TextView description;

            View itemView;
            public VipViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                icon = (ImageView) itemView.findViewById(R.id.iv_tab_icon);
                title = (TextView) itemView.findViewById(R.id.tv_tab_title);
                description = (TextView) itemView.findViewById(R.id.tv_tab_description);
            }
        }
        /**
         * Binds the title and description, and loads the icon with Picasso from SERVER_RES + icon
         * + ".shtml", showing the default user image while it loads.
         */
        public void bindItem(VipViewHolder holder, int position) {
            if (dataList == null) {
                return;
            }
            BaseEntity b = (BaseEntity) dataList.get(position);
            holder.title.setText(b.getTitle());
            holder.description.setText(b.getDescription());
            String url = AppConstants.SERVER_RES + b.getIcon() + ".shtml";
            Picasso.with(context).load(url).placeholder(R.drawable.user_img_default).into(holder.icon);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }


        @Override
        public VipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated from item_private_doctor; passing false leaves attaching the
            // view to RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.item_private_doctor, parent, false);
            return new VipViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((VipViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        /**
         * Replaces the list reference only; the caller must then call notifyDataSetChanged, as
         * onSuccess does.
         */
        public void setListbig(List<BaseEntity> dataList) {
            this.dataList = dataList;
        }
    }

}
