/*
 * Renders an HTML string into a TextView without blocking the main thread: doInBackground parses
 * it with Html.fromHtml, which calls imgGetter for each image source on the worker thread. The
 * getter makes relative sources absolute, tries a cached file first, otherwise reads the image
 * straight from the URL, and scales it to the given width. onPostExecute then shows the result on
 * a transparent background. imgHtmlPath holds the last source handled.
 */
package app.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import app.config.AppConstants;
import app.image.BitmapLoader;

public class HtmlImageTask extends AsyncTask{
	private TextView textview;
	private String htmlString;
	private int width;
	private String imgHtmlPath;
	public HtmlImageTask(int width,TextView textview,String htmlString){
		this.textview = textview;
		this.htmlString = htmlString;
		this.width = width;
	}
	private Html.ImageGetter imgGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
        	// Relative sources get the server prefix, so "/img/a.png" becomes
        	// AppConstants.SERVERIP + "/img/a.png".
        	if(source != null && !source.contains("http://") && !source.contains("https://")){
        		source = AppConstants.SERVERIP+source;
        	}
        	imgHtmlPath = source;
        	final String downloadPath = source;
	        Drawable drawable = null;
	        URL url;
	        try {
	        	url = new URL(source);
	        	// The cache name is the last path segment with its slash, so ".../x/a.png" looks
	        	// for AppConstants.CACHE + "/a.png"; a missing file yields null.
	        	drawable = Drawable.createFromPath(AppConstants.CACHE+source.substring(source.lastIndexOf("/")));
	        	if(drawable ==null){
	        		// This download runs on its own thread; the drawable for this call comes from
	        		// the stream opened below.
	        		new Thread(new Runnable() {
						@Override
						public void run() {
							BitmapLoader.downloadBitmap(downloadPath);
						}
					}).start();
	        		InputStream in = url.openStream();
	        		try {
	        			drawable = Drawable.createFromStream(in, "");
	        		} finally {
	        			try {
	        				in.close();
	        			} catch (Exception ignored) {
	        			}
	        		}
	        	}
	        } catch (Exception e) {
	        	// Any failure here gives null, so that image is left out of the text.
	        	return null;
	        }
	        if(drawable!=null){
	        	// Keeps the aspect ratio: width 300 with a 200x100 image gives height 150.
	        	int height = width*drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth();
	        	drawable.setBounds(0, 0,width, height);
	        }
	        return drawable;
        }
    };
    
	protected Spanned buildSpanned(Void... parms) {
		Spanned spanned = Html.fromHtml (htmlString, imgGetter, null);
		return spanned;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.buildSpanned();
	}

	protected void showText(Spanned s){
		textview.setBackgroundColor(Color.argb(0, 0, 0, 0));
		textview.setText(s);
	}
	
	protected void onPostExecute(Object i){
		// The result is the Spanned returned by buildSpanned.
		this.showText((Spanned)i);
	}
}
