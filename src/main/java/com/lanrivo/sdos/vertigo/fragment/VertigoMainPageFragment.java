/*
 * Vertigo home screen: inflates and caches one layout, sets up a rounded auto-playing image banner
 * and a set of clickable entries, then starts three DataLoader requests from onViewCreated.
 * getData and onSuccess are the DataTask.DataListener callbacks and share the request types given
 * to each DataLoader: 1 fetches ads, 2 fetches membership expiry info, 3 calls switchModule for
 * module 1. Ad results become banner image links and are kept in mAdvertImageInfoList, which
 * OnBannerClick later indexes. Expiry results update the VIP state held by UserManager. onClick
 * routes each entry by view id, and some entries go to LoginActivity when UserManager reports no
 * login.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.activity.ModuleSelectActivity;
import com.lanrivo.sdos.common.activity.ShowWebArticleActivity;
import com.lanrivo.sdos.common.activity.ShowWebUrlActivity;
import com.lanrivo.sdos.common.base.BaseFragment;
import com.lanrivo.sdos.common.view.MyListView;
import com.lanrivo.sdos.lorranor.kepuview.KePuListActivity;
import com.lanrivo.sdos.vertigo.activity.PreVideoTestActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoAboutUsActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoBuyOnlineActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoHospitalActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoMyCustomeServiceActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoRehabilitationTrackListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVipListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoWjxActivity;
import com.lanrivo.sdos.vertigo.vrview.VRFreeVideoActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import app.adapter.PreviewVideoAdapter;
import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model.Advert;
import app.model2.ExpiryInfo;
import app.model3.PreviewVideo;

import java.util.ArrayList;
import java.util.List;

import com.lanrivo.sdos.common.UserManager;

/**
 * Serves as its own click, data and banner listener, so every callback lands in this one instance
 * and works on its shared fields.
 */
public class VertigoMainPageFragment extends BaseFragment
        implements View.OnClickListener,
        DataTask.DataListener,
        OnBannerListener {
    private static final String TAG="VertigoMainPageFragment";

    /**
     * Kept across view re-creation so onCreateView can hand back the same inflated tree instead of
     * inflating again.
     */
    private View rootView = null;
    /**
     * Captured in onCreate and used as the launch context for most intents below.
     */
    private Context mContext = null;
    private Banner mImageBanner = null;
    private RelativeLayout mRehabilitationPrincipleIntroductionText = null;
    private RelativeLayout mConsiderationText = null;
    private RelativeLayout mCustomServiceText = null;
    private LinearLayout fragment_vertigo_tysc = null;
    private LinearLayout mOfflineExperienceStoreText = null;
    private RelativeLayout mAboutUsText = null;
    private RelativeLayout fragment_vertigo_pre_video = null;
    private TextView fragment_vertigo_xycp = null;
    private TextView fragment_vertigo_xykp = null;
    /**
     * Set by onSuccess for request type 1. It is in the same order as mImageList, so one banner
     * position indexes both lists.
     */
    private List<Advert> mAdvertImageInfoList = null;
    private ArrayList<String> mImageList = null;

    private List<PreviewVideo> mTrialVideoInfoList = null;
    private MyListView mTrialVideoListView = null;
    private PreviewVideoAdapter mVertigoVideoPreviewAdapter = null;
    private TextView tvTitle;
    private ImageView ivBack;
    private RelativeLayout fragment_vertigo_jhlstd;
    private RelativeLayout tv_online_myselfshop ;
    private RelativeLayout tv_togther_with_doctor ;

    public VertigoMainPageFragment() { }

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
        // A repeated onCreateView reuses the cached tree. It must first be removed from its
        // previous parent, because Android throws when a view that already has a parent is added
        // again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflated with a null root, so container does not supply the root's layout params.
            // Views are bound only on this first inflation.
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
        tvTitle.setText("眩晕首页");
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

        // Rounds the banner corners with a radius of 30 pixels, computed from the view's current
        // width and height. setClipToOutline below is what makes the drawn content follow that
        // shape.
        mImageBanner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30);
            }
        });
        mImageBanner.setClipToOutline(true);
    }

    /**
     * Each request gets its own DataLoader. Types 3, 1 and 2 match the branches in getData and
     * onSuccess.
     */
    private void loadData() {
        new DataLoader(3, this).getData();
        new DataLoader(1, this).getData();
        new DataLoader(2, this).getData();
    }

    /**
     * Binds each entry view to its field and registers this fragment as the click listener, and
     * onClick tells the entries apart by view id. Each cast must match the view type in the
     * layout, or a ClassCastException is thrown here.
     */
    private void initViews(View rootView) {
        ivBack = (ImageView) rootView.findViewById(R.id.activity_top_bar_common_return_btn);

        mRehabilitationPrincipleIntroductionText = (RelativeLayout) rootView.findViewById(R.id.vertigo_rehabilitation_main_page_rehabilitation_principle_introduction_text);
        mConsiderationText = (RelativeLayout) rootView.findViewById(R.id.vertigo_rehabilitation_main_page_consideration_text);
        tv_online_myselfshop = (RelativeLayout) rootView.findViewById(R.id.tv_online_myselfshop);       //线上专属商城
        tv_togther_with_doctor = (RelativeLayout) rootView.findViewById(R.id.tv_togther_with_doctor);       //与专家一起康复
        mCustomServiceText = (RelativeLayout) rootView.findViewById(R.id.vertigo_rehabilitation_main_page_custom_service_text);
        mOfflineExperienceStoreText = (LinearLayout) rootView.findViewById(R.id.fragment_vertigo_offline_store);
        mAboutUsText = (RelativeLayout) rootView.findViewById(R.id.vertigo_rehabilitation_main_page_about_us_text);
        fragment_vertigo_pre_video = (RelativeLayout) rootView.findViewById(R.id.fragment_vertigo_pre_video);
        fragment_vertigo_tysc = (LinearLayout) rootView.findViewById(R.id.fragment_vertigo_tysc);
        fragment_vertigo_xycp = rootView.findViewById(R.id.fragment_vertigo_xycp);
        fragment_vertigo_jhlstd = rootView.findViewById(R.id.fragment_vertigo_jhlstd);
        fragment_vertigo_xykp = rootView.findViewById(R.id.fragment_vertigo_xykp);

        mRehabilitationPrincipleIntroductionText.setOnClickListener(this);
        mConsiderationText.setOnClickListener(this);
        tv_online_myselfshop.setOnClickListener(this);
        tv_togther_with_doctor.setOnClickListener(this);
        mCustomServiceText.setOnClickListener(this);
        mOfflineExperienceStoreText.setOnClickListener(this);
        mAboutUsText.setOnClickListener(this);
        fragment_vertigo_pre_video.setOnClickListener(this);
        fragment_vertigo_tysc.setOnClickListener(this);
        fragment_vertigo_jhlstd.setOnClickListener(this);
        fragment_vertigo_xycp.setOnClickListener(this);
        fragment_vertigo_xykp.setOnClickListener(this);
    }

    /**
     * Glide loader handed to the banner. Its paths come from mImageList, so the cast to String
     * holds for them. A null context is only logged, and any load error is caught and printed, so
     * one failing image does not end the call.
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

    /**
     * Banner positions follow mImageList, which onSuccess builds one entry per Advert in list
     * order, so position picks the matching Advert. A display type of "1" opens the ad's mobile
     * content as an article. Any other value, null included because the comparison starts from the
     * literal, opens its href in the URL screen.
     */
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
        // ivBack is assigned by initViews inside initView, so it can only be used after that call.
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
    }

    /**
     * Maps a request type to its DataLogic call, passing the current login token. An unrecognised
     * type returns null.
     */
    @Override
    public Object getData(int requestType) {
        Object objData = null;

        String token = UserManager.getInstance().getToken();
        if (requestType == 1) {
            objData = DataLogic.getInstance().getAdList(token);
        } else if (requestType == 2) {
            objData = DataLogic.getInstance().getDizzMember(token);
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

                // Each banner link is SERVER_RES, then the ad's file value, then ".shtml". For
                // example, a file value "x" gives SERVER_RES + "x.shtml".
                tempLink = AppConstants.SERVER_RES + item.getAdvertFile() + ".shtml";
                mImageList.add(tempLink);

                Log.i(TAG, "tempLink = " + tempLink);
            }

            // The image list, click listener and start call are applied together once the link
            // list is complete.
            mImageBanner.setImages(mImageList);
            // 3. 设置Banner的点击监听器
            mImageBanner.setOnBannerListener(this);
            // 4. 开始加载
            mImageBanner.start();
        } else if (requestType == 2) {
            // When logged in, the VIP flag takes ExpiryInfo.getExpired() as it is, and the
            // effective date is stored as a string only when that value is false. With no login
            // the flag is set to true, the same value an expired record gives.
            if (UserManager.getInstance().isLogin()) {
                ExpiryInfo expiryInfo = (ExpiryInfo) objData;
                UserManager.getInstance().setIsVertigoVip(expiryInfo.getExpired());
                if (!expiryInfo.getExpired()) {
                    UserManager.getInstance().setIsVertigoVipTime("" + expiryInfo.getEffDate());
                }
            } else {
                UserManager.getInstance().setIsVertigoVip(true);
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Read once per click. The custom service, kepu list and track list entries open
        // LoginActivity instead of their own screen when this is false.
        boolean isLogin = UserManager.getInstance().isLogin();
        switch (view.getId()) {
            // The article entries differ only in their title resource and the page id string
            // passed to ShowWebArticleActivity.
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
            case R.id.fragment_vertigo_offline_store:
                startActivity(new Intent(mContext, VertigoVipListActivity.class));
                break;
            case R.id.vertigo_rehabilitation_main_page_offline_experience_store_text: {
                Intent intent = new Intent(getActivity(), ShowWebArticleActivity.class);

                intent.putExtra("title",
                        getResources().getString(R.string.vertigo_rehabilitation_main_page_offline_experience_store_button));
                intent.putExtra("pageId", "39");
                startActivity(intent);
            }
            break;
            case R.id.vertigo_rehabilitation_main_page_custom_service_text: {
                Intent mIntent1 = new Intent();
                mIntent1.setClass(getActivity(),isLogin? VertigoMyCustomeServiceActivity.class: LoginActivity.class);
                startActivity(mIntent1);
            }

            break;
            case R.id.vertigo_rehabilitation_main_page_about_us_text:
                startActivity(new Intent(mContext, VertigoAboutUsActivity.class));
                break;
            // Opens module selection and finishes the host activity, so this screen is not kept
            // beneath it.
            case R.id.activity_top_bar_common_return_btn:
                Intent mainIntent = new Intent();
                mainIntent.setClass(getActivity(), ModuleSelectActivity.class);
                startActivity(mainIntent);
                getActivity().finish();
                break;

            case R.id.fragment_vertigo_pre_video:
                startActivity(new Intent(mContext, PreVideoTestActivity.class));

                break;
            case R.id.fragment_vertigo_tysc:
                startActivity(new Intent(mContext, VertigoWjxActivity.class));

                break;
            case R.id.fragment_vertigo_jhlstd:
                Intent jhlIntent = new Intent();
                jhlIntent.setClass(getActivity(), VRFreeVideoActivity.class);
                startActivity(jhlIntent);

                break;

            case R.id.fragment_vertigo_xykp: {
                Intent kepuIntent = new Intent();
                // The int extra type 1 is set before the target is chosen, so LoginActivity also
                // receives it when there is no login.
                kepuIntent.putExtra("type",1);
                kepuIntent.setClass(mContext, isLogin ? KePuListActivity.class : LoginActivity.class);
                startActivity(kepuIntent);
            }


            break;
            case R.id.fragment_vertigo_xycp:

                Intent mIntent = new Intent();
                mIntent.setClass(mContext, isLogin ? VertigoRehabilitationTrackListActivity.class : LoginActivity.class);
                startActivity(mIntent);

                break;

            case R.id.tv_online_myselfshop :       //线上专属商城
                startActivity(new Intent(mContext, VertigoBuyOnlineActivity.class));
                break;
            case R.id.tv_togther_with_doctor :       //和康复专家一起康复
                startActivity(new Intent(mContext, VertigoHospitalActivity.class));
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
        // The flag is only logged. Jzvd.goOnPlayOnPause runs on both show and hide.
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(TAG, "setUserVisibleHint===isVisibleToUser======" + isVisibleToUser);
        cn.jzvd.Jzvd.goOnPlayOnPause();
    }
}
