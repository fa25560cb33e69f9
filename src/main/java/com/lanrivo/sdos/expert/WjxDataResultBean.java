/*
 * Holds one scored dimension of a result: its id, name, score, standard score and a result string,
 * each with a plain getter and setter. The sample record above the fields shows the expected shape
 * of each value.
 */
package com.lanrivo.sdos.expert;

public class WjxDataResultBean {

    /**
     * dimId : 130583686
     * dimName : 舞步障碍评估
     * score : 7.0
     * standardScore : 3.0
     * result : 44,444,44444,4444,4,4,,4,444444,44,1222
     */

    private String dimId;
    private String dimName;
    /**
     * Scores are floats, so whole values such as 7.0 in the sample keep their decimal form.
     */
    private float  score;
    private float standardScore;
    /**
     * Kept as one raw comma-separated string, exactly as the sample shows, and not split here.
     */
    private String result;

    public String getDimId() {
        return dimId;
    }

    public void setDimId(String dimId) {
        this.dimId = dimId;
    }

    public String getDimName() {
        return dimName;
    }

    public void setDimName(String dimName) {
        this.dimName = dimName;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getStandardScore() {
        return standardScore;
    }

    public void setStandardScore(float standardScore) {
        this.standardScore = standardScore;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
