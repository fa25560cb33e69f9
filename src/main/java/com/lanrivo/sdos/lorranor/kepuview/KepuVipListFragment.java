package com.lanrivo.sdos.lorranor.kepuview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import app.lorranor.adapter2.VipCategoryAdapter;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.model2.Course;
import app.model2.SciCols;
import com.lanrivo.sdos.common.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link KepuVipListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class KepuVipListFragment extends Fragment implements View.OnClickListener, DataTask.DataListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ListView mView;
    private LinearLayout activity_vertigo_ll_no_text;


    private String token;
    private VipCategoryAdapter mAdapter;

    private List<Course> freelist = new ArrayList<>();

    private List<Course> showTcData = new ArrayList<>();
    private ConfirmDialog checkTipDialog;

    private String permission;
    private String type;

    private ConfirmDialog showKangFuDialog;

    private VipListFragmentListener mListener;
    private int flag = 0;

    private boolean isEmVip ;
    private boolean isXyVip;

    public KepuVipListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment KepuVipListFragment.
     */
    public static KepuVipListFragment newInstance(String param1, String param2) {
        // This uses the same argument layout as KepuListFragment: param1 becomes permission and
        // param2 the column type.
        KepuVipListFragment fragment = new KepuVipListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            permission = getArguments().getString(ARG_PARAM1);
            type = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_vip_mylive_list_blank, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view.findViewById(R.id.lv_vip_mylive);
        activity_vertigo_ll_no_text = view.findViewById(R.id.activity_vertigo_ll_no_text);

        token = UserManager.getInstance().getToken();
        // Membership is read once each time the view is created. A change later in the session
        // does not affect flag until the view is rebuilt.
        isXyVip = UserManager.getInstance().getIsVertigoVip();
        isEmVip = BaseActivity.isHy;

        // Adapter display mode depends on the column type and the user's membership
        if("0".equals(type)){
            if(isEmVip){
                flag = 2;
            }else{
                flag = 0;
            }
        }else{
            if(isXyVip){
                flag = 1;
            }else{
                flag = 3;
            }
        }

        // The adapter receives flag only at construction. Type "0" gives 2 when isEmVip is set and
        // 0 otherwise. Any other type, null included, gives 1 (the members-only dialog) when isXyVip
        // is set and 3 (open) otherwise. isXyVip holds the server's "expired" value (also set when
        // logged out), e.g. type "1" for a current member gives 3.
        mAdapter = new VipCategoryAdapter(getActivity(),flag,showTcData);
        mView.setAdapter(mAdapter);
        // The load starts only after the adapter exists, because onSuccess notifies it.
        DataLoader dl = new DataLoader(1,this);
        dl.getData();

    }

    @Override
    public void onClick(View v) {

    }


    public interface VipListFragmentListener {

    }

    @Override
    public Object getData(int type) {
        if(type == 1){
            // this.type is the column type and the parameter is the request id. The request asks
            // for page 1 with up to 60 rows.
            return DataLogic.getInstance().getScicols(token,this.type,permission,60,1);
        }
        return null;
    }

    @Override
    public void onSuccess(int type, Object data) {
        if(type ==1){
            SciCols sc = (SciCols) data;
            if(sc != null){
                // New rows replace the earlier ones in showTcData. The empty-state view shows only
                // when nothing has been loaded, a null response included.
                showTcData.clear();
                List<Course> freelist = sc.getContent();
                if(freelist != null && freelist.size() > 0){
                    showTcData.addAll(freelist);
                }
            }
            if(showTcData.size() > 0){
                mAdapter.setDdList(showTcData);
                mAdapter.notifyDataSetChanged();
                activity_vertigo_ll_no_text.setVisibility(View.GONE);
            }else{
                mAdapter.notifyDataSetChanged();
                activity_vertigo_ll_no_text.setVisibility(View.VISIBLE);
            }
        }
    }
}
