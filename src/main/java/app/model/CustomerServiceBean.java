package app.model;

/**
 * The user's customer-service assistant, parsed from AdminInfo.getAdmin() (a JSON string):
 * name, WeChat id, QQ number and the file key of the WeChat QR code image.
 */
public class CustomerServiceBean {

	private String name;// 客服名称
	private String wechat;// 微信号
	private String qq;// QQ号
	private String wxQrcode;// 微信二维码文件

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWxQrcode() {
		return wxQrcode;
	}

	public void setWxQrcode(String wxQrcode) {
		this.wxQrcode = wxQrcode;
	}
}
