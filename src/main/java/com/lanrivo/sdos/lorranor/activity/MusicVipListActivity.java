/*
 * Builds a service-details screen with two parts: a swipeable set of tabs, one fragment per goods
 * item, and a three-column grid of entry tiles. The activity is the DataTask.DataListener given to
 * two DataLoaders, of type 2 and type 3; getData(type) fetches the data for a type and
 * onSuccess(type, result) receives it. A type 2 result fills hylist and builds the tabs through
 * loadTabs, and a type 3 result goes to VipListAdapter for the grid. The pager adapter reads
 * tabFragmentList and hylist at the same index, so the two lists must stay in step. Tapping a tile
 * opens a screen chosen by the tile's Android link value.
 */
package com.lanrivo.sdos.lorranor.activity;

import com.lanrivo.sdos.R;
import app.model.BaseEntity;
import app.model.GoodsItem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import com.google.android.material.tabs.TabLayout;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.activity.ShowWebUrlActivity;
import com.lanrivo.sdos.common.activity.TinitusTestOnlineActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.DividerItemDecoration;
import com.lanrivo.sdos.lorranor.fragment.TabVipXqFragment;
import com.lanrivo.sdos.lorranor.kepuview.KePuListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoArtitleListActivity;
import com.squareup.picasso.Picasso;

import com.lanrivo.sdos.common.UserManager;

import java.util.ArrayList;
import java.util.List;

public class MusicVipListActivity extends BaseActivity implements DataTask.DataListener, View.OnClickListener {
    public RecyclerView recycler;
    private ImageView ivBack;
    private TextView tvTitle;
    private TabLayout mTab;
    private ViewPager mview;
    private FragmentPagerAdapter mAdapter;
    private VipListAdapter adapter;

    /**
     * Replaced as a whole by the type 2 result; getPageTitle reads it at the same position as
     * tabFragmentList, so both lists need the same length and order.
     */
    private List<GoodsItem> hylist = new ArrayList<GoodsItem>();
    /**
     * Gets one fragment per goods item from loadTabs; nothing here clears it, so each successful
     * type 2 load appends more.
     */
    private List<TabVipXqFragment> tabFragmentList = new ArrayList<TabVipXqFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_vip);
        ivBack = findViewById(R.id.backs);
        tvTitle = findViewById(R.id.tv_title);
        mTab = findViewById(R.id.vp_tab);
        mview = findViewById(R.id.vp_viewpager);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("服务详情");
        ivBack.setOnClickListener(this);
        // Created before any data arrives, so getCount is 0 and the pager stays empty until
        // loadTabs calls notifyDataSetChanged.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabFragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return tabFragmentList.get(position);
            }
            @Override
            public CharSequence getPageTitle(int position) {
                return hylist.get(position).getName();
            }
        };
        mview.setAdapter(mAdapter);
        // Links the tab strip to the pager so that tab selection and page swipes follow each
        // other.
        mTab.setupWithViewPager(mview);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);
        recycler.setNestedScrollingEnabled(false);
        recycler.addItemDecoration(new DividerItemDecoration(this, 1, R.drawable.tran_shape));

        adapter = new VipListAdapter(this);
        // The span count of 3 lays the tiles out three per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
    }

    @Override
    protected void initBaseData() {
        // The numbers 2 and 3 are the type keys that getData and onSuccess switch on: 2 is the
        // goods list for the tabs and 3 is the entry list for the grid.
        new DataLoader(2, this).getData();
        new DataLoader(3, this).getData();
    }

    @Override
    protected void initControlUI() {
    }

    @Override
    public void onSuccess(int type, Object result) {
        if (type == 2) {
            // A null goods result keeps the previous hylist, and an empty list builds no tabs.
            if (result == null) return;
            hylist = (List<GoodsItem>) result;
            if (hylist.size() > 0) {
                loadTabs();
            }
        } else if (type == 3) {
            // A null type 3 result keeps the grid's current items, but the adapter is still told
            // to redraw.
            List<BaseEntity> listbig = (List<BaseEntity>) result;
            if (listbig != null) {
                adapter.setListbig(listbig);
            }
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * For each goods item, passes its name, id, member-valid value and price to a new tab
     * fragment, then refreshes the pager adapter. The tab text is "" + name, so a null name shows
     * as the text "null". For example, three goods items give three tabs and three fragments, in
     * list order.
     */
    public void loadTabs() {
        for (int i = 0; i < hylist.size(); i++) {
            String type_name = hylist.get(i).getName();
            String type_id = hylist.get(i).getId();
            String code = hylist.get(i).getMemberValid();
            String price = hylist.get(i).getPrice();
            mTab.addTab(mTab.newTab().setText("" + type_name));
            tabFragmentList.add(TabVipXqFragment.newInstance(type_name, type_id, code,price));
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backs) {
            this.finish();
        }
    }

    /**
     * Returns the payload for a loader type: type 2 asks for online-buy goods with the current
     * user token and the fixed argument "3", type 3 asks for member info, and type 5 or any other
     * type yields null.
     */
    @Override
    public Object getData(int type) {
        if (type == 2) {
            return DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(), "3");
        } else if (type == 5) {
            return null;
        } else if (type == 3) {
            return DataLogic.getInstance().getMemberInfo(token);
        }
        return null;
    }

    /**
     * Holds an untyped list, and bindItem casts each element to BaseEntity.
     */
    public class VipListAdapter extends RecyclerView.Adapter {
        Context context;
        List items;

        public VipListAdapter(Context context) {
            this.context = context;
        }

        class VipViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            ImageView iconView;
            TextView titleView;
            TextView descriptionView;

            public VipViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                iconView = (ImageView) itemView.findViewById(R.id.imageViewListItemLeft);
                titleView = (TextView) itemView.findViewById(R.id.textViewListItemLeftTitle);
                descriptionView = (TextView) itemView.findViewById(R.id.textViewListItemLeftDescription);
            }
        }

        @Override
        public VipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_index_list_item_left, parent, false);
            VipViewHolder holder = new VipViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            // A null list shows zero tiles, so bindItem is not reached before setListbig runs.
            return items == null ? 0 : items.size();
        }

        public void bindItem(VipViewHolder holder, int position) {
            if (items == null)
                return;
            final BaseEntity item = (BaseEntity) items.get(position);
            holder.titleView.setText(item.getTitle());
            holder.descriptionView.setText(item.getDescription());
            // The icon URL is the server resource prefix, then the item's icon value, then
            // ".shtml"; the placeholder drawable shows until the image loads.
            Picasso.with(context).load(AppConstants.SERVER_RES + item.getIcon() + ".shtml").placeholder(R.drawable.icon_default_pic_type1).into(holder.iconView);

            holder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent it = new Intent();
                    // An empty or null link leaves the tile with no tap effect.
                    if (!TextUtils.isEmpty(item.getAndroidLink())) {
                        // Fixed link keywords open in-app screens; any other non-empty value falls
                        // through to the web view branch at the end.
                        if ("musicview".equals(item.getAndroidLink())) {
                            it.setClass(MusicVipListActivity.this,PreMusicListActivity.class);
                            startActivity(it);
                        } else if ("testview".equals(item.getAndroidLink())) {
                            it.setClass(MusicVipListActivity.this, TinitusTestOnlineActivity.class);
                            startActivity(it);
                        } else if ("exoffer".equals(item.getAndroidLink())) {
                            // This entry only shows a hint and opens nothing.
                            Toast.makeText(MusicVipListActivity.this, "耳鸣训练学员可前往我的优惠券模块查看，仅限首次开通耳鸣训练学员服务", Toast.LENGTH_SHORT).show();
                        } else if ("docvideo".equals(item.getAndroidLink())) {
                            it.putExtra("type", 0);
                            it.setClass(MusicVipListActivity.this, KePuListActivity.class);
                            startActivity(it);
                        } else if ("notice".equals(item.getAndroidLink())) {
                            boolean isLogin=UserManager.getInstance().isLogin();
                            // A signed-in user goes to the article list and anyone else goes to
                            // the login screen.
                            it.setClass(MusicVipListActivity.this, isLogin?VertigoArtitleListActivity.class:LoginActivity.class);
                            startActivity(it);
                        } else {
                            // Treats the link value itself as a URL and opens it in the web view
                            // screen with a fixed title string.
                            it.putExtra("title", getString(R.string.tv_cale));
                            it.putExtra("url", item.getAndroidLink());
                            it.setClass(MusicVipListActivity.this, ShowWebUrlActivity.class);
                            startActivity(it);
                        }
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
            bindItem((VipViewHolder) viewholder, position);
        }

        /**
         * Only stores the reference; the caller must call notifyDataSetChanged, as onSuccess does.
         */
        public void setListbig(List<BaseEntity> listbig) {
            items = listbig;
        }
    }
}
