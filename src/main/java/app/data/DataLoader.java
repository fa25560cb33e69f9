/*
 * Starts a new DataTask for the fixed id and listener on each getData call, but only when
 * AppUtils.isNetWork reports a connection. When offline it posts a message to networkHandler and
 * starts nothing.
 */
package app.data;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import app.image.AppUtils;

public class DataLoader {
	private int id;
	private DataTask.DataListener listener;
	@SuppressLint("HandlerLeak")
	private Handler networkHandler = new Handler() {
			public void handleMessage(Message msg) {
	
			}
	};
	public DataLoader( int id, DataTask.DataListener listener ){
		this.id = id;
		this.listener = listener;
	}
	/**
	 * A false result makes getData skip the task entirely.
	 */
	protected boolean checkNetwork() {
		if (AppUtils.isNetWork()) {
			return true;
		} else {
			Message msg = new Message();
			networkHandler.sendMessage(msg);
			return false;
		}
	}
	synchronized public void getData(){
		if(checkNetwork()){
			 DataTask task = new DataTask(id, listener);
			 task.execute();
		}
	}
}
