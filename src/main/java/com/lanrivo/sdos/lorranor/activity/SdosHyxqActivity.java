/*
 * Shows the member benefits of the product whose id arrives in the "id" extra. initControlUI
 * starts three loaders, and getData maps each id to a request made with the inherited token.
 * onSuccess then fills the product name and monthly price, one tag per usable coupon, and a
 * three-column grid of benefit entries through ProductAdapter. The tvRight button sends a
 * logged-in user to SdosQrddActivity and anyone else to LoginActivity. Tapping a grid entry acts
 * on its androidLink only when the inherited isHy flag is set.
 */
package com.lanrivo.sdos.lorranor.activity;

import app.model.BaseEntity;
import app.model.Coupon;
import app.model.MessageEvent;
import app.model.ProductItem;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.bus.BusManager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.activity.ShowWebUrlActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.DividerItemDecoration;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.List;

/***
 *  耳鸣训练学员权益
 */
public class SdosHyxqActivity extends BaseActivity implements DataTask.DataListener
{
    /**
     * Product id from the "id" extra; getData passes it to the product and coupon requests.
     */
    private String proid;
    /**
     * Starts as an empty item, so the buy button reads an object rather than null before loader 1
     * returns.
     */
    private ProductItem proInfo = new ProductItem();
    public RecyclerView recycler;
    private ProductAdapter adapter;
    /**
     * Loader 1 fetches product details and loader 2 the coupons usable for proid; loader 3 fetches
     * member info, and any other id yields null.
     */
    @Override
    public Object getData(int id)
    {
        if(id == 1)
        {
            return DataLogic.getInstance().getProductInfo(token,proid);
        }else if(id == 2)
        {
            return DataLogic.getInstance().getUsableCouponListForProduct(token,proid);
        }else if(id == 3)
        {
            return DataLogic.getInstance().getMemberInfo(token);
        }
        return null;
    }

    @Override
    protected void initBaseData()
    {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivBack).setVisibility(View.VISIBLE);
        findViewById(R.id.tvRight).setOnClickListener(this);
        recycler = (RecyclerView)findViewById(R.id.recycler_product);
        // Tells RecyclerView its size does not depend on adapter contents; turning off nested
        // scrolling leaves scrolling to its parent.
        recycler.setHasFixedSize(true);
        recycler.setNestedScrollingEnabled(false);
        recycler.addItemDecoration(new DividerItemDecoration(this, 1, R.color.primary_split_line));

        adapter = new ProductAdapter(this);
        // Three cells per row.
        recycler.setLayoutManager(new GridLayoutManager(this,3));
        recycler.setAdapter(adapter);
    }

    @Override
    protected void initControlUI()
    {
        setContentView(R.layout.activity_hyxq);
        TextView tv = (TextView)findViewById(R.id.tv_hyxq_title);
        tv.setText("耳鸣训练学员权益");

        // Read before the loaders below start, because getData reads proid.
        proid = getIntent().getStringExtra("id");

        DataLoader loader = new DataLoader(1,this);//获取产品信息
        loader.getData();

        DataLoader loader2 = new DataLoader(2,this);//优惠券信息
        loader2.getData();

        // This result fills the benefit grid through the adapter that initBaseData creates.
        DataLoader loader3 = new DataLoader(3,this);
        loader3.getData();
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvRight:
                Intent intent = new Intent();
                // islogin is inherited. A logged-in user goes to the order screen with type "0"
                // and price times memberValid, so 30 and 12 give "360".
                if(islogin)
                {
                    intent.putExtra("id",proInfo.getId());
                    intent.putExtra("name",proInfo.getName());
                    intent.putExtra("type","0");
                    intent.putExtra("price", ""+new BigDecimal(proInfo.getPrice()).multiply(new BigDecimal(proInfo.getMemberValid())));
                    intent.setClass(this,SdosQrddActivity.class);
                }else
                {
                    intent.setClass(this,LoginActivity.class);
                }

                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccess(int id, Object result)
    {
        if(id == 1)
        {
            if(result != null)
            {
                 // Kept so the buy button later sends this product's id, name and price. A price
                 // of 30 shows the label "(仅需30元/月)".
                 proInfo = (ProductItem) result;
                ((TextView)findViewById(R.id.tv1)).setText(proInfo.getName());
                ((TextView)findViewById(R.id.tv_price)).setText("(仅需"+proInfo.getPrice()+"元/月)");
            }
        }else if(id == 2)
        {
            // A non-empty list replaces any tags in the container with one inflated tag per coupon
            // name. An empty list leaves the container untouched and writes the no-coupon text
            // into tv_count instead.
            List<Coupon> LocalCoup = (List<Coupon>)result;
            if(LocalCoup.size() > 0)
            {
                LinearLayout linearLayout = (LinearLayout)findViewById(R.id.id_tv_gridview);
                linearLayout.removeAllViews();

                for (Coupon keyword : LocalCoup)
                {
                   LinearLayout view= (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tag_for_coupons,null);
                   TextView tv = (TextView) view.findViewById(R.id.tv_name);
                   tv.setText(keyword.getName());
                   linearLayout.addView(view);
                }
            }else
            {
                ((TextView)findViewById(R.id.tv_count)).setText("可用的优惠券：无");
            }
        }else if(id == 3)
        {
            // A null result keeps the adapter's earlier items, but the grid is still refreshed.
            List<BaseEntity> bes = (List<BaseEntity>)result;
            if(bes != null)
            {
                adapter.setListbig(bes);
            }
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Binds BaseEntity rows to cells that hold an icon, a title and a description. items stays
     * null until setListbig is called, and both getItemCount and bindItem treat null as an empty
     * list.
     */
    public class ProductAdapter extends RecyclerView.Adapter
    {
        Context context;
        List items;

        public ProductAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View rootView = LayoutInflater.from(context).inflate(R.layout.adapter_modularlistview_xq, parent, false);
            return new ProductViewHolder(rootView);
        }

        public void bindItem(ProductViewHolder holder, int pos)
        {
            if (items == null) {
                return;
            }

            // items is a raw List, so each element is cast to BaseEntity here.
            final BaseEntity item = (BaseEntity) items.get(pos);
            holder.title.setText(item.getTitle());
            holder.description.setText(item.getDescription());
            // The icon is loaded from AppConstants.SERVER_RES + icon + ".shtml", with head03
            // as the placeholder.
            Picasso.with(context)
                    .load(AppConstants.SERVER_RES + item.getIcon() + ".shtml")
                    .placeholder(R.drawable.head03)
                    .into(holder.icon);
            holder.rootView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // isHy is inherited. When it is false the tap only shows a toast and nothing
                    // opens.
                    if(isHy)
                    {
                        Intent intent = new Intent();
                        // An empty androidLink makes the tap do nothing. "musicview" and
                        // "testview" are keywords, and any other value is loaded as a URL in
                        // ShowWebUrlActivity.
                        if (!TextUtils.isEmpty(item.getAndroidLink()))
                        {
                            if ("musicview".equals(item.getAndroidLink()))
                            {
                                intent.setClass(SdosHyxqActivity.this, PreMusicListActivity.class);
                                startActivity(intent);
                            }else if ("testview".equals(item.getAndroidLink()))
                            {
                                // Posts event "2" on the bus for a listener elsewhere, then closes
                                // this screen.
                                MessageEvent mp = new MessageEvent("2");
                                BusManager.getDefault().post(mp);
                                finish();
                            }else
                            {
                                intent.putExtra("title",getString(R.string.app_info));
                                intent.putExtra("url", item.getAndroidLink());
                                intent.setClass(SdosHyxqActivity.this, ShowWebUrlActivity.class);
                                startActivity(intent);
                            }
                        }
                    }else
                    {
                            Toast.makeText(SdosHyxqActivity.this, "您还不是耳鸣训练学员，无法体验", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return null == items ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos)
        {
            bindItem((ProductViewHolder) holder, pos);
        }

        class ProductViewHolder extends RecyclerView.ViewHolder
        {
            View rootView;
            TextView title;
            TextView description;
            ImageView icon;

            public ProductViewHolder(View rootView)
            {
                super(rootView);
                this.rootView = rootView;
                this.icon = (ImageView)rootView.findViewById(R.id.iv_line_item);
                this.title = (TextView)rootView.findViewById(R.id.tv_title_item);
                this.description = (TextView)rootView.findViewById(R.id.tv_subtitle_item);
            }
        }

        /**
         * Only swaps the reference, so the caller must call notifyDataSetChanged, as onSuccess
         * does.
         */
        public void setListbig(List<BaseEntity> items)
        {
            this.items = items;
        }
    }
}
