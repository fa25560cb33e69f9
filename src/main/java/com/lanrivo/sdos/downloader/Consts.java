/*
 * Integer codes for download states and events, running from NONE at 0x1000 to WAIT at 0x1009,
 * with DESTROY at 0x1010 marking the download service's exit.
 */
package com.lanrivo.sdos.downloader;

public class Consts {

	public static final int NONE = 0x1000;
	public static final int START = 0x1001;
	public static final int PROGRESS = 0x1002;
	public static final int PAUSE = 0x1003;
	public static final int RESUME = 0x1004;
	public static final int CANCEL = 0x1005;
	public static final int RESTART = 0x1006;
	public static final int FINISH = 0x1007;
	public static final int ERROR = 0x1008;
	public static final int WAIT = 0x1009;
	//下载service退出
	public static final int DESTROY = 0x1010;
	
	
}
