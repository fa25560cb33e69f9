/*
 * Lists doctors in a pull-to-refresh grid, optionally filtered by the text last submitted in the
 * search box, fetching 10 rows per page. The backing list is shared with the adapter and is filled
 * only in onSuccess. A search or a pull-down resets to page 1, clears the list and bumps loadId so
 * that answers for the old result set are dropped. A pull-up advances the page under the same
 * loadId, so its rows are appended. The options menu toggles the grid between pulling in both
 * directions and pulling from the start only.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model2.Doctor;
import app.lorranor.adapter.DoctorAdapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.pulldownlist.PullToRefreshBase;
import com.lanrivo.sdos.common.view.pulldownlist.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家咨询
 */
public class SdosZjzxListActivity extends BaseActivity implements DataTask.DataListener {

    private DoctorAdapter adapter;
    private List<Doctor> list = new ArrayList<Doctor>();
    private EditText mEtSearch;
    private boolean isFirst = true;
    /**
     * page is 1-based and advanced only by pull-up; rows stays fixed at 10.
     */
    private int page = 1, rows = 10;
    private PullToRefreshGridView mPullRefreshGridView;
    private GridView mGridView;
    /**
     * Null until the first search, in which case getData sends an empty filter.
     */
    private String content = null;
    /**
     * Task id of the current result set; responses carrying an older id are ignored.
     */
    private int loadId = 1;

    @Override
    public Object getData(int taskid) {
        // Every request, including paging, uses the filter last submitted from the search box.
        return DataLogic.getInstance().getDoctorList(token,
                content == null ? "" : content, page, rows);
    }

    @Override
    protected void initBaseData() {
        mEtSearch = (EditText) findViewById(R.id.title_et_search);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // The text is taken as typed, without trimming, and kept for later paging
                    // requests.
                    content = mEtSearch.getText().toString();
                    page = 1;
                    list.clear();
                    // Example: loadId goes from 1 to 2, so a page still in flight under id 1 is
                    // skipped when it arrives.
                    loadId++;
                    new DataLoader(loadId, SdosZjzxListActivity.this).getData();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_sdos_zjzx_list);
        ((TextView) findViewById(R.id.headerTitle)).setText("专家咨询");
        findViewById(R.id.headerLeftView).setVisibility(View.VISIBLE);
        findViewById(R.id.headerLeftView).setOnClickListener(this);

        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase refreshView) {
                // Same reset as a search, but the last submitted filter in content is kept.
                page = 1;
                list.clear();
                loadId++;
                new DataLoader(loadId, SdosZjzxListActivity.this).getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // loadId is left unchanged so this page passes the id check in onSuccess and is
                // appended; with rows 10, page 2 asks for the second batch of ten.
                page++;
                new DataLoader(loadId, SdosZjzxListActivity.this).getData();
            }
        });
        mGridView = (GridView) mPullRefreshGridView.getRefreshableView();

        adapter = new DoctorAdapter(this, list);
        mGridView.setAdapter(adapter);
        // The initial load runs with loadId 1, page 1 and no filter.
        new DataLoader(loadId, this).getData();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.headerLeftView:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the mode toggle handled in onOptionsItemSelected; its title names the mode
        // a tap will switch to.
        String mode = (mPullRefreshGridView.getMode() == PullToRefreshBase.Mode.BOTH) ? "Change to MODE_PULL_DOWN"
                : "Change to MODE_PULL_BOTH";
        menu.add(0, 0, 0, mode);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            // Change Mode
            PullToRefreshBase.Mode mode = mPullRefreshGridView.getMode();
            // Any mode other than BOTH switches to BOTH, so repeated taps alternate between BOTH
            // and PULL_FROM_START.
            mode = (mode == PullToRefreshBase.Mode.BOTH) ? PullToRefreshBase.Mode.PULL_FROM_START
                    : PullToRefreshBase.Mode.BOTH;
            mPullRefreshGridView.setMode(mode);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is shown, so the title follows mode changes made after
        // onCreateOptionsMenu.
        String mode = (mPullRefreshGridView.getMode() == PullToRefreshBase.Mode.BOTH) ? "Change to MODE_PULL_FROM_START"
                : "Change to MODE_PULL_BOTH";
        menu.findItem(0).setTitle(mode);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSuccess(int taskid, Object data) {
        // Responses belonging to a result set that has since been cleared are skipped.
        switch (taskid == loadId ? 1 : 0) {
            case 1:
                List<Doctor> doctors = (List<Doctor>) data;
                for (Doctor o : doctors) {
                    list.add(o);
                }
                // Marks that the first load has completed.
                isFirst = false;

                adapter.notifyDataSetChanged();
                // Ends the refresh indicator for either pull direction.
                mPullRefreshGridView.onRefreshComplete();
                // The placeholder is set only when nothing has accumulated; the grid shows it
                // while the adapter is empty.
                if (list.size() == 0) {
                    TextView tv = new TextView(this);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(Color.BLACK);
                    tv.setTextSize(20);
                    tv.setText("暂无专家信息");
                    mPullRefreshGridView.setEmptyView(tv);
                }
                break;
        }
    }
}
