package app.model;

import java.io.Serializable;

/**
 * @className SurveyScore.java
 * <p/>
 * class use for... 问卷分数
 */
public class SurveyScore implements Serializable {
    /**
     * This fixed id keeps previously serialized scores readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;
    /*
     * Long id 分数ID
     * Survey survey 问卷
     * String score 问卷分数
     * String scoreStyle 评分类型
     */

    private Long id;    // Long id 分数ID
    /**
     * survey is written along with this object, so its runtime class must be serializable too.
     */
    private Survey survey;    // Survey survey 问卷
    /**
     * Score is a string, so numeric use needs parsing by the caller.
     */
    private String score;    // String score 问卷分数
    private String scoreStyle; // String scoreStyle 评分类型

    public Long getId() {
        return id;
    }

    public String getScore() {
        return score;
    }

    public String getScoreStyle() {
        return scoreStyle;
    }

    public Survey getSurvey() {
        return survey;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScoreStyle(String scoreStyle) {
        this.scoreStyle = scoreStyle;
    }

    public void setSurvey(Survey survey) {
        this.survey = survey;
    }
}
