/*
 * Loads the assessment questionnaires of the current order into a ListView and shows an empty hint
 * when there are none. The view and the login token are bound once in onViewCreated. Each onResume
 * starts a new LOAD_SURVEY_LIST load, and getData builds that request from the token and the
 * host's static orderid. onSuccess then refills the shared mSurveyList and notifies the adapter
 * built on it.
 */
package com.lanrivo.sdos.lorranor.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.lorranor.adapter.SurveyTaskAdapter;
import app.model.SurveyAnswer;
import app.model3.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线测评第四步：耳鸣影响评估问卷列表。列出当前订单（SdosZhenDuanMainActivity.orderid）的评估问卷，
 * 点击进入 SdosQuestionActivity 作答；每次回到本页都会重新加载，以显示最新的完成状态。
 */
public class SdosWenJuanListFragment extends Fragment implements DataTask.DataListener {
    private static final int LOAD_SURVEY_LIST = 1;

    private ListView mListView;
    private TextView mTvEmpty;
    private SurveyTaskAdapter mAdapter;
    /**
     * The adapter is constructed on this same instance. That is why onSuccess clears and refills
     * it instead of assigning a new list.
     */
    private final ArrayList<SurveyAnswer> mSurveyList = new ArrayList<SurveyAnswer>();
    private String token;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sdos_wenjuan_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.lv_wenjuan);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_wenjuan_empty);
        mAdapter = new SurveyTaskAdapter(getActivity(), mSurveyList);
        mListView.setAdapter(mAdapter);
        SharedPreferences sp = requireActivity().getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        // A missing token reads as an empty string, and that value is sent with the request as it
        // is.
        token = sp.getString("token", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从问卷页返回时刷新完成状态
        new DataLoader(LOAD_SURVEY_LIST, this).getData();
    }

    @Override
    public Object getData(int type) {
        return DataLogic.getInstance().getLorranorAssessFormData(token, SdosZhenDuanMainActivity.orderid);
    }

    @Override
    public void onSuccess(int type, Object result) {
        // A load started in onResume can finish after the fragment has left its activity, or
        // before its view exists. Such a result is dropped.
        if (!isAdded() || mListView == null) {
            return;
        }
        BaseResult br = (BaseResult) result;
        // The list is cleared before the reply is checked, so any reply without list data leaves
        // the page empty with the hint visible. For example, data null with a non-empty msg gives
        // an empty list, a toast of msg and the empty text shown.
        mSurveyList.clear();
        if (br != null && br.getData() instanceof List) {
            mSurveyList.addAll((List<SurveyAnswer>) br.getData());
        } else if (br != null && br.getMsg() != null && !"".equals(br.getMsg())) {
            AppUtils.showToast(br.getMsg());
        }
        mAdapter.notifyDataSetChanged();
        mTvEmpty.setVisibility(mSurveyList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
