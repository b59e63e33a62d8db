/*
 * Sends text form fields plus local files to a server in one multipart/form-data POST and returns
 * the first line of the reply. Each method writes the body in the same order: one text part per
 * map entry, then the file part or parts, then the closing boundary. The authorization header
 * comes from AuthUtil on every call. No state is kept between calls, and each upload opens its own
 * connection.
 */
package com.obdera.chinaacc.pad.faqNew.http;

import com.obdera.framework.log.Logger;
import com.obdera.framework.util.AuthUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class MultipartUploader {

	private static final String TWO_HYPHENS = "--";
	private static final String LINE_END = "\r\n";

	/**
	 * Sends every path in imgPaths as a JPEG part after the map's fields. Exceptions are caught
	 * and dropped, so if anything fails before the reply is read the caller gets an empty string.
	 */
	public static String uploadImages(String url, Map<String, String> map,
			List<String> imgPaths) {
		String response = "";
		try {

			URL url2 = new URL(url);

			HttpURLConnection con = (HttpURLConnection) url2.openConnection();
			con.setDoInput(true); // 允许输入流
			con.setDoOutput(true); // 允许输出流
			con.setUseCaches(false); // 不允许使用缓存
			con.setConnectTimeout(6 * 1000);
			con.setReadTimeout(25 * 1000);
			con.setRequestMethod("POST"); // 请求方式
			con.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
			con.setRequestProperty("Charset", "UTF-8");
			con.addRequestProperty("authorization", AuthUtil.getAuthorization());

			// The boundary must not occur inside any field value or file bytes, or the server
			// would split the body at that point.
			String BOUNDARY = "---------------------------239738083042818571953359096"; // 定义数据分隔线
			con.setRequestProperty("Content-Type", "multipart/form-data"
					+ "; boundary=" + BOUNDARY);
			StringBuilder mapsb = new StringBuilder();
			// Each entry becomes its own text part; for example {"a":"1"} adds
			// "--BOUNDARY\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n".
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
			// getBytes() here uses the platform default charset, so non-ASCII values are encoded
			// in whatever that charset is.
			ds.write(mapsb.toString().getBytes());

			// Every image part uses the same field name and file name, so the server receives
			// repeated values under one name; an empty list sends the fields and the closing
			// boundary only.
			for (int i = 0; i < imgPaths.size(); i++) {
				// 第二个参数的开头必须有一个--
				ds.writeBytes(TWO_HYPHENS + BOUNDARY
						+ LINE_END
						// 参数名用hello,文件名a.jpg
						+ "Content-Disposition: form-data; name=\"hello\"; filename=\"a.jpg\""
						+ LINE_END
						// 类型
						+ "Content-Type: image/jpeg" + LINE_END + LINE_END);

				// A missing file throws here and the catch below drops it, so the method returns
				// an empty string.
				FileInputStream fis = new FileInputStream(imgPaths.get(i));
				byte[] buffer = new byte[1024];
				int length = -1;
				while ((length = fis.read(buffer)) != -1) {
					ds.write(buffer, 0, length);
				}
				ds.writeBytes(LINE_END);
				ds.flush();
				fis.close();
			}
			// 数据结束标识,第四个参数还有一个--
			ds.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END);

			// Reading the input stream is what sends the request and waits for the reply; an error
			// status makes it throw, which again ends in an empty result.
			InputStream is = con.getInputStream();
			// 用于读取响应内容
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			// Only the first line is kept, and it is null if the body is empty.
			response = br.readLine();

		} catch (Exception e) {
		}
		Logger.info("imgUpload", response);
		return response;

	}

	/**
	 * Uploads the single file at imgPaths as an AMR audio part named "media", with the same field
	 * layout and error handling as uploadImages.
	 */
	public static String uploadAudio(String url, Map<String, String> map,
			String imgPaths) {
		String response = "";
		try {

			URL url2 = new URL(url);

			HttpURLConnection con = (HttpURLConnection) url2.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setConnectTimeout(6 * 1000);
			con.setReadTimeout(25 * 1000);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");

			con.addRequestProperty("authorization", AuthUtil.getAuthorization());

			String BOUNDARY = "---------------------------239738083042818571953359096";
			con.setRequestProperty("Content-Type", "multipart/form-data"
					+ "; boundary=" + BOUNDARY);
			StringBuilder mapsb = new StringBuilder();
			for (Entry<String, String> entry : map.entrySet()) {
				mapsb.append("--");

				mapsb.append(BOUNDARY);
				mapsb.append("\r\n");

				mapsb.append("Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n\r\n");
				mapsb.append(entry.getValue());
				mapsb.append("\r\n");
			}
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.write(mapsb.toString().getBytes());

			ds.writeBytes(TWO_HYPHENS + BOUNDARY
					+ LINE_END
					+ "Content-Disposition: form-data; name=\"media\"; filename=\"a.amr\""
					+ LINE_END
					+ "Content-Type: audio/amr" + LINE_END + LINE_END);

			FileInputStream fis = new FileInputStream(imgPaths);
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = fis.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(LINE_END);
			// The closing boundary is written before the flush so that the whole body goes out
			// together.
			ds.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END);
			ds.flush();
			fis.close();

			InputStream is = con.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			response = br.readLine();

		} catch (Exception e) {
		}
		// Unlike uploadImages, the result is logged at debug level.
		Logger.debug("armUpload", response);
		return response;

	}
}
