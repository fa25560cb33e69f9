/*
 * Static HTTP helpers. get, post and put each create a new DefaultHttpClient, run one request
 * through execute and readResponseBody, shut the client down and return the body as a string, or
 * null when the request or reading fails. post sends the map as UTF-8 form fields and strips one
 * pair of surrounding quotes from the reply. uploadFile writes a multipart/form-data body by hand
 * over HttpURLConnection, the file part first and then one part per map entry, and returns the
 * reply with its lines joined, or an empty string on any exception.
 */
package app.data;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	/**
	 * 执行指定参数的get请求
	 */
	public static String get(String url) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		String ret = executeRequest(client, get);
		// Shutdown comes only after the body has been fully read into a string.
		client.getConnectionManager().shutdown();
		return ret;
	}

	private static String executeRequest(DefaultHttpClient client,
	HttpUriRequest request) {
		// A null response from execute reaches readResponseBody, which passes it on as null.
		return readResponseBody(execute(client, request));
	}

	private static String readResponseBody(HttpResponse resp) {
		if (resp == null) {
			return null;
		}

		HttpEntity entity = resp.getEntity();

		try {
			// Uses the charset from the response's Content-Type; when none is given the body is
			// decoded as UTF-8.
			String charset = EntityUtils.getContentCharSet(entity);
			if(charset==null||charset.length()==0){
				charset="UTF-8";
			}
			return EntityUtils.toString(entity, charset);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String post(String url, Map params)  {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost post = buildPostRequest(url, params);
		String json = executeRequest(client, post);
		client.getConnectionManager().shutdown();
		// A reply of "abc" wrapped in double quotes comes back as abc.
		if (json != null && json.startsWith("\"") && json.endsWith("\"")) {
			json = json.substring(1, json.length() - 1);
		}
		return json;
	}
	
	private static HttpPost buildPostRequest(String url, Map params) {
		HttpPost post = new HttpPost(url);
		
		// 生成NameValuePair列表
		Set keys = params.keySet();
		List list = new ArrayList();
		Iterator iter = keys.iterator();
		String val = null;
		try {
			while (iter.hasNext()) {
				String key = (String) iter.next();
				// Null map values are kept as fields with a null value rather than dropped.
				if (params.get(key) != null)
					val = params.get(key).toString();
				else
					val = null;

				list.add(new BasicNameValuePair(key,val));
			}
			// If the encoding is rejected, the request is returned without a body.
			post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return post;
	}
	
	
	public static String put(String url){
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPut put = new HttpPut(url);
		String ret = executeRequest(client, put);
		client.getConnectionManager().shutdown();
		return ret;
	}
	
	private static HttpResponse execute(DefaultHttpClient client, HttpUriRequest request) {
		try {
			HttpResponse response = client.execute(request);
			return response;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String uploadFile(String RequestURL,String filePath,HashMap text){
		String end = "\r\n";
		String Hyphens = "--";
		String boundary = "------------7da2e536604c81231asdfasdf";
		// The suffix keeps its dot: "/sdcard/a.jpg" gives ".jpg".
		String prefix = filePath.substring(filePath.lastIndexOf("."));
		try {
			URL url = new URL(RequestURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			// The header carries the bare boundary; each part in the body starts with "--" plus
			// the boundary plus CRLF, and the body ends with "--" plus the boundary plus "--".
			conn.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);

			OutputStream outputSteam = conn.getOutputStream();
			// 获取后缀名
			String contentType = "image/"+filePath.substring(filePath.lastIndexOf(".")).substring(1);
			// "image/jpg" becomes "image/jpeg". The caller's map gains this entry, so it is also
			// sent later as its own text part.
			text.put("contentType", contentType.replace("jpg", "jpeg"));
			// 构造文件
			outputSteam.write((Hyphens+boundary + end).getBytes());
			// The file part comes first, named uploadImageForLorranor, with filename "file1" plus
			// the suffix.
			outputSteam.write(String.format("Content-Disposition: form-data; name=\"uploadImageForLorranor\"; filename=\"file1%s\"" + end,prefix).getBytes());
			// The blank line after Content-Type ends the part headers; the raw file bytes follow.
			outputSteam.write(String.format("Content-Type: %s" + end + end,text.get("contentType")).getBytes());
			InputStream inputSteam = new FileInputStream(filePath);
			int bytesRead;
			byte[] buffer = new byte[8096];
			try {
				while ((bytesRead = inputSteam.read(buffer)) != -1) {
					outputSteam.write(buffer, 0, bytesRead);
				}
			} catch (IOException e) {
				// On a read failure the output is closed and the connection dropped before the
				// error is rethrown; the outer catch then returns an empty string.
				try {
					outputSteam.close();
				} finally {
					conn.disconnect();
				}
				throw e;
			} finally {
				inputSteam.close();
			}
			// 换行
			outputSteam.write(end.getBytes());

			// 形式为 name:value 的其它参数
			if (!text.isEmpty()) {
				// Every key and value must be a String; any other type throws and ends in the
				// empty-string result.
				Iterator it = text.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					String key = (String) entry.getKey();
					String value = (String) entry.getValue();
					outputSteam.write((Hyphens + boundary + end).getBytes());
					outputSteam.write(("Content-Disposition: form-data; name=\""
							+ key + "\"" + end + end).getBytes());
					outputSteam.write((value + end).getBytes());
				}
			}
			
			// A CRLF, then the closing delimiter, which ends the multipart body.
			byte[] end_data = (end + Hyphens + boundary + Hyphens + end)
					.getBytes();// 定义最后数据分隔线
			outputSteam.write(end_data);
			outputSteam.flush();
			outputSteam.close();
			
			// 读取返回数据
			InputStream is = conn.getInputStream();
			// Reading the input stream sends the request and waits for the reply; with
			// HttpURLConnection a status of 400 or above throws here.
			InputStreamReader isReader = new InputStreamReader(is, "utf-8");
			BufferedReader bufReader = new BufferedReader(isReader);
			StringBuffer resultBuffer = new StringBuffer();
			String line = "";
			// readLine drops the line breaks, so the reply comes back as one joined string.
			while ((line = bufReader.readLine()) != null)
				resultBuffer.append(line);
 
			bufReader.close();
			isReader.close();
			is.close();
			conn.disconnect();
			return resultBuffer.toString();
		} catch (Exception e) {
 
			// Every failure, from a bad URL to an unreadable file, is logged and reported to the
			// caller as an empty string.
			System.out.println(String.format("上传媒体文件失败：%s", e));
			return "";
		}
	}
}
