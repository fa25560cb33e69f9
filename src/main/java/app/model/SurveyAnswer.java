package app.model;

/**
 * @className SurveyAnswer.java
 * <p/>
 * class use for... 问卷分数
 */
public class SurveyAnswer {
    /*
     * Long id 问卷内容ID
     * Survey survey 问卷
     * String content 问卷内容（完整的内容里面包含有问卷题目与答案）
     * String score 问卷分数
     * String surveyFile 关联图片文件
     * String status 状态
     * String pushTimes 推送次数
     */
    private Long id;    // Long id 问卷内容ID
    /**
     * The Survey is stored by reference, so several answers may share and modify one instance.
     */
    private Survey survey;    // Survey survey 问卷
    /**
     * Score is a string, so numeric totals need parsing by the caller.
     */
    private String score;    // String score 问卷分数
    private String status; // String status 答案状态
    /**
     * pushTimes is a string count. Nothing here keeps it numeric or non-negative.
     */
    private String pushTimes;    //String pushTimes 推送次数
    /**
     * Content holds questions and answers together in one string, with no structure enforced here.
     */
    private String content;    // String content 问卷内容（完整的内容里面包含有问卷题目与答案）
    private String surveyFile;    // String surveyFile 关联图片文件

    public String getContent() {
        return content;
    }

    public Long getId() {
        return id;
    }

    public String getPushTimes() {
        return pushTimes;
    }

    public String getScore() {
        return score;
    }

    public String getStatus() {
        return status;
    }

    public Survey getSurvey() {
        return survey;
    }

    public String getSurveyFile() {
        return surveyFile;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPushTimes(String pushTimes) {
        this.pushTimes = pushTimes;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSurvey(Survey survey) {
        this.survey = survey;
    }

    public void setSurveyFile(String surveyFile) {
        this.surveyFile = surveyFile;
    }
}
