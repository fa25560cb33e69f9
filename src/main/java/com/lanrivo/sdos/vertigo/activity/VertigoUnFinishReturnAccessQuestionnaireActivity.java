/*
 * Lists the user's unfinished follow-up questionnaires and reloads them whenever the screen is
 * resumed after its first showing. initBaseData triggers task 1, and getData fetches the
 * unfinished survey list for the inherited token. onSuccess swaps in a new adapter over the
 * returned list. If the list is empty, it attaches a one-time placeholder as the ListView's empty
 * view. onResume clears the old list and refreshes any existing adapter before starting a new
 * load, so stale rows are not shown while it runs.
 */
package com.lanrivo.sdos.vertigo.activity;

import app.adapter.SurveyOrderAdapter;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model.SurveyList;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class VertigoUnFinishReturnAccessQuestionnaireActivity extends BaseActivity implements DataTask.DataListener {
    private ListView questionNaireListView;
    SurveyOrderAdapter questionNaireAdapter = null;
    private List<SurveyList> questionNaireList = new ArrayList<SurveyList>();
    /**
     * Skips a reload on the resume that directly follows initBaseData, which has already started
     * the first load.
     */
    private boolean isFirst = true;

    @Override
    protected void initBaseData() {
        // This lookup works only because initControlUI has already set the questionnaire layout.
        questionNaireListView = (ListView) findViewById(R.id.listViewHomeUnQuestionnaire);
        DataLoader dataLoader = new DataLoader(1, this);
        dataLoader.getData();
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_un_finish_questionnaire);

        TextView mTxtTitle = (TextView) findViewById(R.id.title_name_text);
        mTxtTitle.setText(R.string.home_vertigo_questionnaire);
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(VertigoUnFinishReturnAccessQuestionnaireActivity.this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume except the first, the list is emptied and task 1 runs again, picking up
        // questionnaires completed elsewhere.
        if (!isFirst) {
            questionNaireList.clear();
            // The adapter is only created in onSuccess, so it may not exist yet. If it does, the
            // list it was given is cleared and notified before the reload.
            if (questionNaireAdapter != null) {
                questionNaireAdapter.notifyDataSetChanged();
            }
            DataLoader dataLoader = new DataLoader(1, VertigoUnFinishReturnAccessQuestionnaireActivity.this);
            dataLoader.getData();
        } else {
            isFirst = false;
        }
    }

    @Override
    public Object getData(int taskId) {
        switch (taskId) {
            case 1:
                // Only task id 1 is answered; the fetch uses the token held by BaseActivity.
                return DataLogic.getInstance().getMySurveyListForUn(token);
        }
        return null;
    }

    @Override
    public void onSuccess(int taskId, Object data) {
        switch (taskId) {
            case 1:
                // The field is replaced by the new result, and a fresh adapter is built over it on
                // each successful load.
                questionNaireList = (List<SurveyList>) data;
                questionNaireAdapter = new SurveyOrderAdapter(VertigoUnFinishReturnAccessQuestionnaireActivity.this, questionNaireList);
                questionNaireListView.setAdapter(questionNaireAdapter);
                // The placeholder is created only when no empty view is set yet, so repeated empty
                // loads do not stack extra views in the parent.
                if (questionNaireList.size() == 0 && questionNaireListView.getEmptyView() == null) {
                    TextView empty = new TextView(this);
                    empty.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    empty.setText(getString(R.string.no_data_please_refresh));
                    empty.setTextSize(25);
                    empty.setGravity(Gravity.CENTER);
                    empty.setTextColor(Color.parseColor("#636363"));
                    // The view is added as gone; ListView itself shows it when the adapter reports
                    // no rows and hides it otherwise.
                    empty.setVisibility(View.GONE);
                    ((ViewGroup) questionNaireListView.getParent()).addView(empty);
                    questionNaireListView.setEmptyView(empty);
                }
                break;
        }

    }
}
