/*
 * Shows one list of science columns for the permission and type set through newInstance. onCreate
 * unpacks those arguments. onViewCreated binds KepuCategoryAdapter to showTcData, reads the user
 * token and starts a DataLoader with request type 1. getData(1) asks DataLogic for the columns
 * using the token, type and permission. onSuccess replaces the contents of showTcData and switches
 * between the list and the empty-state view.
 */
package com.lanrivo.sdos.lorranor.kepuview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseFragment;

import app.lorranor.adapter2.KepuCategoryAdapter;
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
 * Use the {@link KepuListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class KepuListFragment extends BaseFragment implements View.OnClickListener, DataTask.DataListener {
    /**
     * These are the Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ListView mView;
    private LinearLayout activity_vertigo_ll_no_text;


    private String token;
    private KepuCategoryAdapter mAdapter;

    private List<Course> freelist = new ArrayList<>();

    private List<Course> showTcData = new ArrayList<>();
    private ConfirmDialog checkTipDialog;

    private String permission;
    private String type;

    private ConfirmDialog showKangFuDialog;

    private ListFragmentListener mListener;

    public KepuListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment KepuListFragment.
     */
    public static KepuListFragment newInstance(String param1, String param2) {
        // Values are passed in the arguments Bundle rather than set as fields, so the framework
        // can restore them when it recreates the fragment.
        KepuListFragment fragment = new KepuListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, permission and type stay null and are passed to getScicols unchanged.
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

        // The adapter is given the showTcData list itself, which onSuccess clears and refills.
        mAdapter = new KepuCategoryAdapter(getActivity(),showTcData);
        mView.setAdapter(mAdapter);
        // The token must be read before the loader starts, because getData sends it.
        token = UserManager.getInstance().getToken();

        DataLoader dl = new DataLoader(1,this);
        dl.getData();

    }

    @Override
    public void onClick(View v) {

    }


    public interface ListFragmentListener {

    }

    @Override
    public Object getData(int type) {
        if(type == 1){
            // this.type is the column type taken from the arguments; the parameter named type is
            // only the request id.
            return DataLogic.getInstance().getScicols(token,this.type,permission,20,1);
        }
        return null;
    }

    @Override
    public void onSuccess(int type, Object data) {
        if(type ==1){
            // If the response is null, showTcData keeps its earlier rows.
            SciCols sc = (SciCols) data;
            if(sc != null){
                // This local list shadows the field of the same name. New rows replace the
                // earlier ones.
                showTcData.clear();
                List<Course> freelist = sc.getContent();
                if(freelist != null && freelist.size() > 0){
                    showTcData.addAll(freelist);
                }
            }
            // The empty-state view is shown whenever no rows are held. This covers empty content,
            // and also a null response on the first load.
            if(showTcData.size() > 0){
                mAdapter.setDdList(showTcData);
                mAdapter.notifyDataSetChanged();
                activity_vertigo_ll_no_text.setVisibility(View.GONE);
            }else{
                // The adapter is still notified so that it redraws after the list was cleared.
                mAdapter.notifyDataSetChanged();
                activity_vertigo_ll_no_text.setVisibility(View.VISIBLE);
            }
        }
    }
}
