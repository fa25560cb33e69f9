/*
 * Vertigo home fragment: inflates and caches one layout, sets up a rounded auto-playing image
 * banner and five clickable entries, and starts three DataLoader requests from onViewCreated.
 * getData and onSuccess are the DataTask.DataListener callbacks and share the request types: 1
 * fetches ads that become banner links, 2 fetches trial videos shown in a list through
 * PreviewVideoAdapter, and 3 calls switchModule for module 1. Banner clicks index the same ad list
 * the links were built from. Entry clicks open web articles, a web URL or the about page.
 */
package com.lanrivo.sdos.vertigo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.ShowWebArticleActivity;
import com.lanrivo.sdos.common.activity.ShowWebUrlActivity;
import com.lanrivo.sdos.common.base.BaseFragment;
import com.lanrivo.sdos.common.view.MyListView;
import com.lanrivo.sdos.vertigo.activity.VertigoAboutUsActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import app.adapter.PreviewVideoAdapter;
import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model.Advert;
import app.model3.PreviewVideo;

import java.util.ArrayList;
import java.util.List;

import com.lanrivo.sdos.common.UserManager;

/**
 * Serves as its own click, data and banner listener, so every callback shares this instance's
 * fields.
 */
public class VertigoMainPageFragment_old extends BaseFragment
        implements View.OnClickListener,
        DataTask.DataListener,
        OnBannerListener {
    private static final String TAG="VertigoMainPageFragment";

    /**
     * Cached so a repeated onCreateView returns the same tree instead of inflating it again.
     */
    private View rootView = null;
    private Context mContext = null;
    private Banner mImageBanner = null;
    private View mRehabilitationPrincipleIntroductionText = null;
    private View mConsiderationText = null;
    private View mCustomServiceText = null;
    private View mOfflineExperienceStoreText = null;
    private View mAboutUsText = null;
    /**
     * Filled for request type 1 in the same order as mImageList, so a banner position indexes both
     * lists.
     */
    private List<Advert> mAdvertImageInfoList = null;
    private ArrayList<String> mImageList = null;

    private List<PreviewVideo> mTrialVideoInfoList = null;
    private MyListView mTrialVideoListView = null;
    private PreviewVideoAdapter mVertigoVideoPreviewAdapter = null;
    private TextView tvTitle;

    public VertigoMainPageFragment_old() { }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle bundle
    ) {
        // A reused tree must be removed from its previous parent first, because Android throws
        // when a view that already has a parent is added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflated with a null root and bound only on this first pass.
            rootView = inflater.inflate(R.layout.vertigo_main_page_fragment, null);

            initView(rootView);
        }
        return rootView;
    }

    private void initView(View rootView) {
        initBanner(rootView);
        initViews(rootView);

        mTrialVideoListView = (MyListView) rootView.findViewById(R.id.vertigo_rehabilitation_main_page_trial_video_list);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setText("眩晕小助手");
    }

    private void initBanner(View rootView) {
        mImageBanner = (Banner) rootView.findViewById(R.id.banner);

        //设置banner样式
        mImageBanner.setBannerStyle(1);
        //设置图片加载器
        mImageBanner.setImageLoader(new GlideImageLoader());

        mImageBanner.setIndicatorGravity(6);

        mImageBanner.setViewPagerIsScroll(true);

        // 5. 启动自动轮播
        mImageBanner.isAutoPlay(true);

        mImageBanner.setDelayTime(2000);

        mImageBanner.setIndicatorGravity(6);

        // Gives the banner rounded corners with a 30 pixel radius sized to the view, and
        // setClipToOutline makes the content follow it.
        mImageBanner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30);
            }
        });
        mImageBanner.setClipToOutline(true);
    }

    /**
     * Request types 3, 1 and 2 match the branches in getData and onSuccess, with one DataLoader
     * each.
     */
    private void loadData() {
        new DataLoader(3, this).getData();
        new DataLoader(1, this).getData();
        new DataLoader(2, this).getData();
    }

    /**
     * Registers this fragment for all five entries, and onClick then tells them apart by view id.
     */
    private void initViews(View rootView) {
        mRehabilitationPrincipleIntroductionText = rootView.findViewById(R.id.vertigo_rehabilitation_main_page_rehabilitation_principle_introduction_text);
        mConsiderationText = rootView.findViewById(R.id.vertigo_rehabilitation_main_page_consideration_text);
        mCustomServiceText = rootView.findViewById(R.id.vertigo_rehabilitation_main_page_custom_service_text);
        mOfflineExperienceStoreText = rootView.findViewById(R.id.fragment_vertigo_offline_store);
        mAboutUsText = rootView.findViewById(R.id.vertigo_rehabilitation_main_page_about_us_text);

        mRehabilitationPrincipleIntroductionText.setOnClickListener(this);
        mConsiderationText.setOnClickListener(this);
        mCustomServiceText.setOnClickListener(this);
        mOfflineExperienceStoreText.setOnClickListener(this);
        mAboutUsText.setOnClickListener(this);
    }

    /**
     * Glide loader for the banner. Paths come from mImageList as Strings. A null context is only
     * logged, and any load error is caught and printed.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            try {
                if (context != null) {
                    Glide.with(context).load((String) path).into(imageView);
                } else {
                    Log.d(TAG, "displayImage: activity has been destroyed");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnBannerClick(int position) {
        Intent intent = new Intent();
        intent.putExtra("title", mAdvertImageInfoList.get(position).getAdvertTitle());
        if ("1".equals(mAdvertImageInfoList.get(position).getDisplayType())) {
            intent.putExtra("content", mAdvertImageInfoList.get(position).getMobileContent());
            intent.setClass(mContext, ShowWebArticleActivity.class);
        } else {
            String url = mAdvertImageInfoList.get(position).getAdvertHref();
            intent.putExtra("url", url);
            intent.setClass(mContext, ShowWebUrlActivity.class);
        }

        startActivity(intent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        loadData();

        // Binds fields and listeners on the view that onCreateView returned.
        if (view != null) {
            initView(view);
        }
    }

    /**
     * Chooses the DataLogic call by request type with the current token, and returns null for an
     * unrecognised type.
     */
    @Override
    public Object getData(int requestType) {
        Object objData = null;

        String token = UserManager.getInstance().getToken();

        if (requestType == 1) {
            objData = DataLogic.getInstance().getAdList(token);
        } else if (requestType == 2) {
            objData = DataLogic.getInstance().getTrialVideoList(token);
        } else if (requestType == 3) {
            objData = DataLogic.getInstance().switchModule(1, token);
        }
        return objData;
    }

    @Override
    public void onSuccess(int requestType, Object objData) {
        if (requestType == 1) {
            mAdvertImageInfoList = (List<Advert>) objData;
            mImageList = new ArrayList<>();

            String tempLink = "";

            Log.i(TAG, "=====mAdvertImageInfoList size==" + mAdvertImageInfoList.size());

            for (Advert item : mAdvertImageInfoList) {
                tempLink = item.getAdvertFile();

                // Each link is SERVER_RES, then the ad file, then ".shtml". For example, file "x"
                // gives SERVER_RES + "x.shtml".
                tempLink = AppConstants.SERVER_RES + item.getAdvertFile() + ".shtml";
                mImageList.add(tempLink);

                Log.i(TAG, "tempLink = " + tempLink);
            }

            mImageBanner.setImages(mImageList);
            // 3. 设置Banner的点击监听器
            mImageBanner.setOnBannerListener(this);
            // 4. 开始加载
            mImageBanner.start();
        } else if (requestType == 2) {
            // A new adapter replaces any earlier one on each result. mTrialVideoListView must
            // already be bound by initView, or setAdapter fails.
            mTrialVideoInfoList = (List<PreviewVideo>) objData;

            mVertigoVideoPreviewAdapter = new PreviewVideoAdapter(mContext, mTrialVideoInfoList);
            mTrialVideoListView.setAdapter(mVertigoVideoPreviewAdapter);
        }
    }


    @Override
    public void onClick(View view) {
        // Article entries pass a title resource and a page id string. The custom service entry
        // opens a fixed chat URL in the web URL screen.
        switch (view.getId()) {
            case R.id.vertigo_rehabilitation_main_page_rehabilitation_principle_introduction_text: {
                Intent intent = new Intent(mContext, ShowWebArticleActivity.class);

                intent.putExtra("title", getResources().
                        getString(R.string.vertigo_rehabilitation_main_page_rehabilitation_principle_introduction_button));
                intent.putExtra("pageId", "50");
                startActivity(intent);
            }
            break;
            case R.id.vertigo_rehabilitation_main_page_consideration_text: {
                Intent intent = new Intent(mContext, ShowWebArticleActivity.class);

                intent.putExtra("title", getResources().
                        getString(R.string.vertigo_rehabilitation_main_page_consideration_button));
                intent.putExtra("pageId", "51");
                startActivity(intent);
            }
            break;
            case R.id.fragment_vertigo_offline_store: {
                Intent intent = new Intent(getActivity(), ShowWebArticleActivity.class);

                intent.putExtra("title",
                        getResources().getString(R.string.vertigo_rehabilitation_main_page_offline_experience_store_button));
                intent.putExtra("pageId", "39");
                startActivity(intent);
            }
            break;
            case R.id.vertigo_rehabilitation_main_page_custom_service_text: {
                Intent intent = new Intent(mContext, ShowWebUrlActivity.class);

                intent.putExtra("title", getResources().getString(R.string.my_custom_service));
                intent.putExtra("url", "https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM&source=2");
                startActivity(intent);
            }
            break;
            case R.id.vertigo_rehabilitation_main_page_about_us_text:
                startActivity(new Intent(mContext, VertigoAboutUsActivity.class));
                break;
        }
    }

    /**
     * fragment显示和隐藏的时候调用
     * 1.  setUserVisibleHint(boolean isVisibleToUser)
     * @param isVisibleToUser  显示为true    隐藏为false
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is only logged. Jzvd.goOnPlayOnPause runs whether the fragment is shown or
        // hidden.
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(TAG, "setUserVisibleHint===isVisibleToUser======" + isVisibleToUser);
        cn.jzvd.Jzvd.goOnPlayOnPause();
    }
}
