package app.model;

import java.util.List;

/**
 * @className Survey.java
 * <p/>
 * class use for... 问卷导引实体
 */
public class Survey {
    /*
     * String id 问卷ID
     * String title 问卷标题
     * String desc 问卷描述
     * String file 附件图片
     * List<SurveyQuestion> questionList 问题列表
     */
    private String id; // String id 问卷ID
    /**
     * All fields start null, and setters accept null.
     */
    private String title; //String title 问卷标题
    private String desc;    //String desc 问卷描述
    /**
     * file holds the attached image reference as a plain string, with no format check here.
     */
    private String file;    //String file 附件图片
    /**
     * The question list is stored and returned by reference, not copied.
     */
    private List<SurveyQuestion> questionList;    // List<SurveyQuestion> questionList 问题列表

    public String getDesc() {
        return desc;
    }

    public String getFile() {
        return file;
    }

    public String getId() {
        return id;
    }

    public List<SurveyQuestion> getQuestionList() {
        return questionList;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuestionList(List<SurveyQuestion> questionList) {
        this.questionList = questionList;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
