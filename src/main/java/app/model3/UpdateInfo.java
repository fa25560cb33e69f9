/*
 * A bean of update-check values: four strings describing the build and its download, a string for
 * the forced-update version, and two Boolean wrapper flags. Setters and getters store and return
 * values unchanged, and unset fields stay null.
 */
package app.model3;

public class UpdateInfo
{
    private String buildUpdateDescription;
    private String buildVersion;
    private String buildVersionNo;
    private String downloadURL;
    private String forceUpdateVersion;
    /**
     * A Boolean wrapper, so it holds three states: true, false, or null when never set.
     */
    private Boolean buildHaveNewVersion;

    public String getBuildUpdateDescription() {
        return buildUpdateDescription;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public String getBuildVersionNo() {
        return buildVersionNo;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getForceUpdateVersion() {
        return forceUpdateVersion;
    }

    public void setBuildHaveNewVersion(Boolean buildHaveNewVersion) {
        this.buildHaveNewVersion = buildHaveNewVersion;
    }

    public void setBuildUpdateDescription(String buildUpdateDescription) {
        this.buildUpdateDescription = buildUpdateDescription;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public void setBuildVersionNo(String buildVersionNo) {
        this.buildVersionNo = buildVersionNo;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public void setForceUpdateVersion(String forceUpdateVersion) {
        this.forceUpdateVersion = forceUpdateVersion;
    }

    public void setNeedForceUpdate(Boolean needForceUpdate) {
        this.needForceUpdate = needForceUpdate;
    }

    /**
     * Declared below its setter, which Java allows because field order in a class body does not
     * limit access from methods.
     */
    private Boolean needForceUpdate;



}
