/*
 * A bean of eight string fields for one page entry, each with a pass-through getter and setter. It
 * is not Serializable, and unset fields read back as null. Content, identifiers, state and
 * ordering are all kept as text.
 */
package app.model3;

public class PageInfo
{
    private String mobileContent;
    private String pageContent;
    private String pageId;
    private String pageState;
    private String pageTitle;
    private String pageType;
    private String pageUrl;
    /**
     * Kept as a String, so comparing sortOrder values directly orders them as text: "10" sorts
     * before "9" under String.compareTo.
     */
    private String sortOrder;

    public String getMobileContent() {
        return mobileContent;
    }

    public String getPageContent() {
        return pageContent;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageState() {
        return pageState;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageType() {
        return pageType;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setMobileContent(String mobileContent) {
        this.mobileContent = mobileContent;
    }

    public void setPageContent(String pageContent) {
        this.pageContent = pageContent;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageState(String pageState) {
        this.pageState = pageState;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

}
