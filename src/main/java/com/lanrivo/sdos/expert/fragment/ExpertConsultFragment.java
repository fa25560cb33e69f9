/*
 * Lists a doctor's online consultations in a pull-down list with two tabs, one for unanswered and
 * one for answered consultations, ten rows per page. Tab clicks, pull-to-refresh, load-more and
 * returning to the screen all reset or advance the shared page counter. Each of them starts a
 * DataLoader with request code 1 or 2, chosen by isWfh. getData maps that code to the no-reply or
 * the reply query, and onSuccess appends the returned rows to list, building a new adapter when
 * the page is 1. onActivityCreated reads the token from shared preferences and looks up the views,
 * and every later load depends on these.
 */
package com.lanrivo.sdos.expert.fragment;

import app.model.OnlineConsultation;

import app.lorranor.adapter.QuestionAdapter2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.view.pulldownlist.PullDownListView;

import java.util.ArrayList;
import java.util.List;

import app.data.DataLogic;
import app.data.DataTask;
import app.data.DataLoader;

public class ExpertConsultFragment extends Fragment implements PullDownListView.OnRefreshListener2, DataTask.DataListener, View.OnClickListener {
    private Activity activity;
    private PullDownListView mPullDownView;
    /**
     * A new adapter is built on each page-1 result in onSuccess, always on the same list instance.
     */
    QuestionAdapter2 adapter = null;
    ListView listView = null;
    private String token;
    /**
     * Cleared in place on every reset and refilled by onSuccess, so every adapter is built on this
     * one object.
     */
    private List<OnlineConsultation> list = new ArrayList<>();
    /**
     * Page number sent to the queries, counted from 1. It is reset to 1 on refresh, on tab switch
     * and on resume, and onLoadMore raises it by one.
     */
    private int page = 1;
    /**
     * Page size, sent with every query; a result shorter than this marks the end of the data.
     */
    private int rows = 10;
    // true while the "no reply" tab is selected
    private boolean isWfh = true;
    /**
     * Skips the reload on the first onResume, because onActivityCreated has already started the
     * initial load.
     */
    private boolean isFirst = true;

    @Override
    public void onRefresh() {
        try {
            // Empties the visible list and restarts the selected tab from its first page.
            page = 1;
            list.clear();
            adapter.notifyDataSetChanged();
            if (isWfh) {
                DataLoader dataLoader = new DataLoader(1, this);
                dataLoader.getData();
            } else {
                DataLoader dataLoader = new DataLoader(2, this);
                dataLoader.getData();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onLoadMore() {
        try {
            // Moves to the next page; onSuccess appends these rows and rebuilds the adapter only
            // when page is 1.
            page += 1;
            if (isWfh) {
                DataLoader dataLoader = new DataLoader(1, this);
                dataLoader.getData();
            } else {
                DataLoader dataLoader = new DataLoader(2, this);
                dataLoader.getData();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public Object getData(int what) {
        // Returns null for any code other than 1 or 2.
        if (1 == what) {
            return DataLogic.getInstance().getConsultingListForNoReply(token, page, rows);
        } else if (2 == what) {
            return DataLogic.getInstance().getConsultingListForReply(token, page, rows);
        }
        return null;
    }

    @Override
    public void onSuccess(int what, Object obj) {
        if (1 == what) {
            try {
                // On the first page a fresh adapter is bound, so results replace the list; later
                // pages only append.
                if (page == 1) {
                    list.clear();
                    adapter = new QuestionAdapter2(activity, list);
                    listView.setAdapter(adapter);
                }
                for (OnlineConsultation item : ((ArrayList<OnlineConsultation>) obj))
                    list.add(item);
                mPullDownView.onRefreshComplete();
                mPullDownView.onLoadMoreComplete();
                adapter.notifyDataSetChanged();
                // Fewer rows than requested means there is no further page. Example: 30 items with
                // rows 10 come back as 10, 10 and 10, which keeps load-more on, and page 4 then
                // returns 0, which turns it off.
                if (((ArrayList<OnlineConsultation>) obj).size() < rows) {
                    mPullDownView.setMore(false);
                } else {
                    mPullDownView.setMore(true);
                }
                // When nothing at all is loaded, the empty-state view replaces the list.
                if (list.size() == 0) {
                    activity.findViewById(R.id.pull_list).setVisibility(View.GONE);
                    activity.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                } else {
                    activity.findViewById(R.id.ll_empty).setVisibility(View.GONE);
                    activity.findViewById(R.id.pull_list).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        } else if (2 == what) {
            // Handles the replied tab exactly as code 1 handles the no-reply tab.
            try {
                if (page == 1) {
                    list.clear();
                    adapter = new QuestionAdapter2(activity, list);
                    listView.setAdapter(adapter);
                }
                for (OnlineConsultation item : ((ArrayList<OnlineConsultation>) obj))
                    list.add(item);
                mPullDownView.onRefreshComplete();
                mPullDownView.onLoadMoreComplete();
                adapter.notifyDataSetChanged();
                if (((ArrayList<OnlineConsultation>) obj).size() < rows) {
                    mPullDownView.setMore(false);
                } else {
                    mPullDownView.setMore(true);
                }
                if (list.size() == 0) {
                    activity.findViewById(R.id.pull_list).setVisibility(View.GONE);
                    activity.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                } else {
                    activity.findViewById(R.id.ll_empty).setVisibility(View.GONE);
                    activity.findViewById(R.id.pull_list).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * @desc Activity创建对象时调用
     */
    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        activity = getActivity();
        TextView tvTitle = activity.findViewById(2131363337);
        tvTitle.setText("用户咨询");
        SharedPreferences sharedPreferences = activity.getSharedPreferences("sdosCache", Activity.MODE_PRIVATE);
        // Empty string when no token is stored; it is still sent to every query.
        token = sharedPreferences.getString("token", "");
        activity.findViewById(2131362676).setOnClickListener(this);
        activity.findViewById(2131362677).setOnClickListener(this);
        mPullDownView = activity.findViewById(R.id.pull_list);
        mPullDownView.setRefreshListioner(this);
        listView = activity.findViewById(R.id.noscroll_listview);
        // The initial load always uses the no-reply query, matching the initial true value of
        // isWfh.
        DataLoader dataLoader = new DataLoader(1, this);
        dataLoader.getData();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_expert_consult_list, container, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Highlights view1 and reloads from page 1 with request code 1, so a later refresh or
            // load-more stays on this tab.
            case 2131362676:
                activity.findViewById(R.id.view1).setBackgroundColor(Color.parseColor("#79EBFF"));
                activity.findViewById(R.id.view2).setBackgroundColor(Color.parseColor("#FFFFFF"));
                isWfh = true;
                page = 1;
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                DataLoader dataLoader = new DataLoader(1, this);
                dataLoader.getData();
                break;
            case 2131362677:
                // Highlights view2 and sets isWfh to false, so refresh, load-more and resume use
                // request code 2 from now on.
                activity.findViewById(R.id.view1).setBackgroundColor(Color.parseColor("#FFFFFF"));
                activity.findViewById(R.id.view2).setBackgroundColor(Color.parseColor("#79EBFF"));
                isWfh = false;
                page = 1;
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                DataLoader dataLoader2 = new DataLoader(2, this);
                dataLoader2.getData();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every return after the first, reloads the current tab from page 1.
        if (!isFirst) {
            page = 1;
            list.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (isWfh) {
                DataLoader dataLoader = new DataLoader(1, this);
                dataLoader.getData();
            } else {
                DataLoader dataLoader = new DataLoader(2, this);
                dataLoader.getData();
            }
        } else {
            isFirst = false;
        }
    }
}
