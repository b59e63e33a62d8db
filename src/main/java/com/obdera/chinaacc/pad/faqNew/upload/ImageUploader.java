/*
 * Uploads one local image as multipart/form-data and reports percent progress while its bytes are
 * written. The outcome goes to a callback instead of a return value. The server address is read
 * from the map's "fileServerUrl" entry, while the url parameter is the local file path. The other
 * map entries are sent as text parts ahead of the image. The full reply body goes to onSuccess
 * only on status 200; any other status or any exception leads to onFailure.
 */
package com.obdera.chinaacc.pad.faqNew.upload;

import com.obdera.chinaacc.pad.faqNew.callback.ProgressListener;
import com.obdera.chinaacc.pad.faqNew.callback.ResultCallback;
import com.obdera.framework.log.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Map.Entry;

public class ImageUploader {

	private static final String TWO_HYPHENS = "--";
	private static final String LINE_END = "\r\n";

	public static void uploadImage(String url, Map<String, String> map,
			ProgressListener<Long> listener, ResultCallback<String> callback) {
		try {
			
			URL url2 = new URL(map.get("fileServerUrl"));
			// Removing the entry keeps the server address out of the form fields built below, but
			// it also changes the caller's map, so that map must be mutable.
			map.remove("fileServerUrl");
			
			HttpURLConnection con = (HttpURLConnection) url2.openConnection();
			con.setDoInput(true); // 允许输入流
			con.setDoOutput(true); // 允许输出流
			con.setUseCaches(false); // 不允许使用缓存
			con.setConnectTimeout(6 * 1000);
			con.setReadTimeout(25 * 1000);
			con.setRequestMethod("POST"); // 请求方式
			con.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
			con.setRequestProperty("Charset", "UTF-8");

			String BOUNDARY = "---------------------------239738083042818571953359096"; // 定义数据分隔线
			con.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + BOUNDARY);
			StringBuilder mapsb = new StringBuilder();
			for (Entry<String, String> entry : map.entrySet()) {
				// 第二个参数的开头必须有一个--
				mapsb.append("--");

				// 分隔线
				mapsb.append(BOUNDARY);
				mapsb.append("\r\n");

				mapsb.append("Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n\r\n");
				mapsb.append(entry.getValue());
				mapsb.append("\r\n");
			}
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.write(mapsb.toString().getBytes());

			// 第二个参数的开头必须有一个--
			ds.writeBytes(TWO_HYPHENS + BOUNDARY
					+ LINE_END
					// 参数名用hello,文件名a.jpg
					+ "Content-Disposition: form-data; name=\"hello\"; filename=\"a.jpg\""
					+ LINE_END
					// 类型
					+ "Content-Type: image/jpeg" + LINE_END + LINE_END);

			File file = new File(url);
			InputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int length = -1;
			// The total comes from available(); for a 2048-byte file read in 1024-byte blocks the
			// listener sees 50 and then 100.
			int size = fis.available();
			long progressCount = 0;
			float f = 0f;
			while ((length = fis.read(buffer)) != -1) {
				progressCount += length;
				ds.write(buffer, 0, length);
				f = ((float) progressCount / (float) size) * 100;
				// The listener is called on the uploading thread once per block, and its second
				// argument is always 0.
				listener.onProgress((long) f, 0);
			}
			ds.writeBytes(LINE_END);
			// 数据结束标识,第四个参数还有一个--
			ds.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END);
			ds.flush();
			fis.close();

			// 读取服务器响应码
			con.getResponseCode();
			// The first getResponseCode call has already waited for the reply, so these timings
			// measure only the later steps.
			long startTime = System.currentTimeMillis() / 1000;
			InputStream is = null;
			Logger.info("checkBill", "ResposneCode=" + con.getResponseCode());
			Logger.info("checkBill", "响应时间1：" + (System.currentTimeMillis() / 1000 - startTime) + "秒");
			// Any status other than 200 reads the error stream, and that body is only logged
			// before onFailure is called.
			boolean ok = con.getResponseCode() == 200;
			if (ok) {
				is = con.getInputStream();
				Logger.info("checkBill", "响应时间2：" + (System.currentTimeMillis() / 1000 - startTime) + "秒");
			} else {
				Logger.info("checkBill", "响应时间3(异常)" + (System.currentTimeMillis() / 1000 - startTime) + "秒");
				is = con.getErrorStream();
			}
			// 用于读取响应内容
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			// Lines are joined with no separator, so line breaks in the body are lost.
			StringBuffer sb = new StringBuffer();
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			String response = sb.toString();
			is.close();
			isr.close();
			br.close();
			con.disconnect();
			Logger.info("checkBill",response);
			// The same status check that chose the stream decides which callback runs, after the
			// connection is closed.
			if (ok) {
				callback.onSuccess(response);
			} else {
				callback.onFailure();
			}
		} catch (Exception e) {
			Logger.error("upload", "上传图片异常" + e.getMessage());
			callback.onFailure();
			e.printStackTrace();
		}
	}

}
