/*
 * Holds the state of one music playback for a music and order pair: play and error flags, ids,
 * names, time, and three boxed integer markers. Every field is independent, and no method ties one
 * field to another.
 */
package app.model;

public class MusicPlayRecord
{
	/**
	 * Primitive flags start false, so a new record reports no playing and no error.
	 */
	private boolean playflag;// 播放标识
	private boolean playerror;// 播放动作是否异常
	private String musicid;
	/**
	 * A second music id stored beside musicid; the class never compares or syncs the two.
	 */
	private String realmusicid;
	private String musicname;
	private String orderid;
	private String ordername;
	/**
	 * Primitive int, so it reads 0 until set, unlike the boxed fields below.
	 */
	private int time;
	/**
	 * Status, flag and process are boxed Integer and return null until set, so unboxing them
	 * unchecked throws.
	 */
	private Integer status;
	private Integer flag;// 登陆处标识
	private Integer process;// 数据处理程度

	public Integer getFlag()
	{
		return flag;
	}

	public String getMusicid()
	{
		return musicid;
	}

	public String getMusicname()
	{
		return musicname;
	}

	public String getOrderid()
	{
		return orderid;
	}

	public String getOrdername()
	{
		return ordername;
	}

	public Integer getProcess()
	{
		return process;
	}

	public String getRealmusicid()
	{
		return realmusicid;
	}

	public Integer getStatus()
	{
		return status;
	}

	public int getTime()
	{
		return time;
	}

	public boolean isPlayerror()
	{
		return playerror;
	}

	public boolean isPlayflag()
	{
		return playflag;
	}

	public void setFlag(Integer flag)
	{
		this.flag = flag;
	}

	public void setMusicid(String musicid)
	{
		this.musicid = musicid;
	}

	public void setMusicname(String musicname)
	{
		this.musicname = musicname;
	}

	public void setOrderid(String orderid)
	{
		this.orderid = orderid;
	}

	public void setOrdername(String ordername)
	{
		this.ordername = ordername;
	}

	public void setPlayerror(boolean playerror)
	{
		this.playerror = playerror;
	}

	public void setPlayflag(boolean playflag)
	{
		this.playflag = playflag;
	}

	public void setProcess(Integer process)
	{
		this.process = process;
	}

	public void setRealmusicid(String realmusicid)
	{
		this.realmusicid = realmusicid;
	}

	public void setStatus(Integer status)
	{
		this.status = status;
	}

	public void setTime(int time)
	{
		this.time = time;
	}
}
