package app.model;

import java.util.List;

/**
 * @className SurveyResult.java
 * <p/>
 * class use for... 问卷分数
 */
public class SurveyResult {
    private String title; //String title 评分结果标题
    private String scoreStyle; //String scoreStyle 评分类型
    /**
     * The list is stored and returned by reference, not copied, so changes made through either
     * side are shared.
     */
    private List<SurveyAnswer> mySurveyList;    // List<SurveyAnswer> mySurveyList 用户问卷列表（分数与问卷内容）

    public List<SurveyAnswer> getMySurveyList() {
        return mySurveyList;
    }

    public String getScoreStyle() {
        return scoreStyle;
    }

    public String getTitle() {
        return title;
    }

    public void setMySurveyList(List<SurveyAnswer> mySurveyList) {
        this.mySurveyList = mySurveyList;
    }

    public void setScoreStyle(String scoreStyle) {
        this.scoreStyle = scoreStyle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
