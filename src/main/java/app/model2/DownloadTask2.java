/*
 * Holds one download's source, target location, status and related user, video and order data as a
 * serializable record with public fields.
 */
package app.model2;

import java.io.Serializable;
import java.util.Random;

public class DownloadTask2 implements Serializable {
	private static final long serialVersionUID = 2072893447591548402L;
	public String url;
	public String path;
	public String fileName;
	public int state;// 下载状态
	public String userid;// 下载用户
	public String videoName;// 视频
	public String orderid;// 订单
	public long videoid;// 视频id
	public String iconUrl;//视频的图片
	/**
	 * Each new instance gets a random priority from 0 to 99; a deserialized object keeps its saved
	 * value.
	 */
	public int priority = new Random().nextInt(100);
}
