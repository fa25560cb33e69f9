/*
 * Runs listener.getData(id) on a background thread, then passes the result and the same id to
 * listener.onSuccess on the main thread.
 */
package app.data;

import android.os.AsyncTask;

public class DataTask extends AsyncTask{
	private int id;
	private DataListener listener;
	public  DataTask(int id,DataListener listener){
		this.id=id;
		this.listener=listener;
	}
	@Override
	protected Object doInBackground(Object... params) {
		return listener.getData(id);
	}
	@Override
	protected void onPostExecute(Object data) {
		listener.onSuccess(id,data);
	}
	/**
	 * 获得数据或监听数据
	 * */
	public interface DataListener{
		/**
		 * 接受网络数据
		 * 
		 * */
		public Object  getData(int id);
		/**
		 * The id lets one listener tell several requests apart.
		 */
		public void onSuccess(int id,Object data);
	}
}
