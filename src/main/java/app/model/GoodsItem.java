/*
 * Serializable bean describing a product for sale, with names, style, price, stock, status, image
 * file, sort order and description. It also carries purchase-prompt settings, a member flag and a
 * list of PreviewVideo entries. Every value is stored exactly as given, and all but the list are
 * strings, so callers must parse any number or flag themselves.
 */
package app.model;

import app.model3.PreviewVideo;
import java.io.Serializable;
import java.util.List;

public class GoodsItem implements Serializable {
    /**
     * List<PreviewVideo> previewVideos 预览视频
     * String memberValid 是否能查看视频
     * String isprompt 购买提示确认
     * String promptcontent 提示内容
     */
    private String id;   //  id 商品编号
    /**
     * The doctor link is only an id string; no object is loaded here.
     */
    private String doctorId;//医学博士id
    private String name;    //String name  商品名
    private String subName;    //String subName  辅助标题
    private String style;   // String style  商品样式
    /**
     * Price is a string, so arithmetic or comparison needs parsing by the caller, and a malformed
     * value stays undetected here.
     */
    private String price;   //String price  商品价格
    /**
     * Stock count is also a string; nothing here checks that it is numeric or non-negative.
     */
    private String inventory;    //  String inventory 库存数量
    private String status;  // String status  商品状态
    private String file;    //String file  商品图片文件
    /**
     * A string sort order compares lexically unless parsed, e.g. "10" sorts before "9".
     */
    private String sortOrder;  // String sortOrder 排序
    private String desc;    //String desc 描述
    /**
     * The list is stored and returned as the same object, so a change made through either the
     * getter or the setter's argument shows up in this item.
     */
    private List<PreviewVideo> previewVideos;     // List<PreviewVideo> previewVideos 预览视频
    private String memberValid;    // String memberValid 是否能查看视频
    /**
     * The prompt flag and its text are separate fields; the class does not tie promptcontent to
     * isprompt.
     */
    private String isprompt;  // String isprompt 购买提示确认
    private String promptcontent;    // String promptcontent 提示内容
    private String dizzinessLevel;// String dizzinessLevel  等级

    public String getDesc() {
        return desc;
    }

    public String getDizzinessLevel() {
        return dizzinessLevel;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getFile() {
        return file;
    }

    public String getId() {
        return id;
    }

    public String getInventory() {
        return inventory;
    }

    public String getIsprompt() {
        return isprompt;
    }

    public String getMemberValid() {
        return memberValid;
    }

    public String getName() {
        return name;
    }

    public List<PreviewVideo> getPreviewVideos() {
        return previewVideos;
    }

    public String getPrice() {
        return price;
    }

    public String getPromptcontent() {
        return promptcontent;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public String getStatus() {
        return status;
    }

    public String getStyle() {
        return style;
    }

    public String getSubName() {
        return subName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDizzinessLevel(String dizzinessLevel) {
        this.dizzinessLevel = dizzinessLevel;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public void setIsprompt(String isprompt) {
        this.isprompt = isprompt;
    }

    public void setMemberValid(String memberValid) {
        this.memberValid = memberValid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreviewVideos(List<PreviewVideo> previewVideos) {
        this.previewVideos = previewVideos;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPromptcontent(String promptcontent) {
        this.promptcontent = promptcontent;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }
}
