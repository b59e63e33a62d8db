/*
 * Sends one exam request and turns the reply into typed results. createTask copies the ApiUrl's
 * params, adds userID and encodes them as a form: appended to the URL for a GET, or written as the
 * body for a POST. createParser pulls the attempt count out of a PAPER_SUBMIT reply. load runs on
 * a background thread and walks the requested types in order. It posts each ResultData to the main
 * thread and chains successive loads so that they finish in call order.
 */
package com.obdera.chinaacc.pad.exam.newexam.net.request;

import android.os.Handler;
import android.os.Looper;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.newexam.dao.ExamRecordDao;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamInfo;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Paper;
import com.obdera.chinaacc.pad.exam.newexam.net.api.ApiUrl;
import com.obdera.framework.log.Logger;
import com.obdera.framework.net.entity.RequestInfo;
import com.obdera.framework.net.request.BaseRequest;
import com.obdera.framework.net.request.RequestCallback;
import com.obdera.framework.net.request.data.DataHandler;
import com.obdera.framework.net.request.http.BaseParser;
import com.obdera.framework.net.request.http.HttpTask;
import com.obdera.framework.net.request.loader.BaseLoader;
import com.obdera.framework.net.url.BaseUrlKey;
import com.obdera.framework.request.core.RequestLoader;
import com.obdera.framework.request.core.ResponseListener;
import com.obdera.framework.request.core.ResultData;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An exam request to examapi with the user's id and the params put on its ApiUrl, sent as a GET
 * (method 0) or a form POST (method 1). As a RequestLoader it loads the subject's exam centers:
 * request type 0 from the server (keeping them, with their papers, on the device), 1 from the
 * device.
 */
public class ApiRequest<S> extends BaseRequest<S> implements RequestLoader<S> {

	private final int method;
	private ResponseListener<S> listener;
	/**
	 * Defaults to server only; {1, 0} would report device data first and then the server's.
	 */
	private int[] requestTypes = new int[] { 0 };
	private Thread lastLoad;

	public ApiRequest(BaseUrlKey urlType, RequestCallback<S> callback, int method) {
		super(urlType, callback);
		this.method = method;
	}

	public ApiRequest(BaseUrlKey urlType, RequestCallback<S> callback) {
		this(urlType, callback, 0);
	}

	/**
	 * load reports only to this listener, so load needs an instance built with this constructor.
	 */
	public ApiRequest(BaseUrlKey urlType, ResponseListener<S> listener) {
		this(urlType, null, 0);
		this.listener = listener;
	}

	@Override
	public HttpTask createTask() {
		// Copied so that userID is added without touching the ApiUrl's shared map. The copy is
		// taken when the task is created, so later putParam calls do not reach it.
		final Map<String, String> params = new HashMap<String, String>(getParams());
		params.put("userID", UserSession.getUid());
		return new HttpTask() {
			@Override
			public String load() throws IOException {
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, String> param : params.entrySet()) {
					// Values are URL-encoded in UTF-8 and keys are not; a null value is sent as
					// "null". With userID=7 and type=a b this gives userID=7&type=a+b, in HashMap
					// order.
					form.append(form.length() == 0 ? "" : "&").append(param.getKey()).append('=')
							.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
				}
				String url = ConfigLoader.getInstance().getProperty("examapi")
						+ ConfigLoader.getInstance().getProperty(urlType.getDescription());
				HttpURLConnection connection = (HttpURLConnection) new URL(method == 1 ? url : url + "?" + form)
						.openConnection();
				// 10 s to connect and 20 s to read. Either timeout surfaces from load as an
				// IOException.
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(20000);
				try {
					if (method == 1) {
						// Must be set before getOutputStream, which also turns the request into a
						// POST.
						connection.setDoOutput(true);
						OutputStream out = connection.getOutputStream();
						out.write(form.toString().getBytes("UTF-8"));
						out.close();
					}
					// Any status but 200 fails the load, so callers get an exception rather than
					// the text of an error page.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
					}
					return FileUtil.readText(connection.getInputStream());
				} finally {
					connection.disconnect();
				}
			}
		};
	}

	@Override
	public DataHandler<S> createDataHandler() {
		return null;
	}

	@Override
	public BaseLoader createLoader() {
		return null;
	}

	/** PAPER_SUBMIT gives the server's attempt count of the paper; the uploads give nothing. */
	@Override
	public BaseParser<S> createParser() {
		return new BaseParser<S>() {
			@Override
			@SuppressWarnings("unchecked")
			public List<S> parser(RequestInfo<S> info, String source) {
				List<S> results = new ArrayList<S>();
				try {
					JSONObject json = new JSONObject(source);
					// Only a PAPER_SUBMIT reply with code "1" yields a value. Any other request or
					// code, or text that is not JSON, gives an empty list.
					if (urlType == ApiUrl.PAPER_SUBMIT && "1".equals(json.optString("code"))) {
						results.add((S) Integer.valueOf(json.optInt("count")));
					}
				} catch (Exception e) {
					Logger.error("exam", urlType + ": " + e);
				}
				return results;
			}
		};
	}

	@Override
	public void setRequestTypes(int[] requestTypes) {
		this.requestTypes = requestTypes;
	}

	@Override
	public void load() {
		final int[] types = requestTypes;
		final String subjectId = getParams().get("eduSubjectID");
		final Handler main = new Handler(Looper.getMainLooper());
		// Loads answer in the order they were asked for: a load waits for the one before it.
		final Thread previous = lastLoad;
		// The new thread becomes lastLoad at once, so a third load waits for this one, not the
		// first.
		lastLoad = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (previous != null) {
						previous.join();
					}
				} catch (InterruptedException e) {
					// An interrupted wait drops this load without any callback.
					return;
				}
				for (final int type : types) {
					ArrayList<ExamInfo> centers = null;
					try {
						// A failure is logged and reported as an unsuccessful ResultData with null
						// data, and the remaining types still run.
						centers = type == 0 ? loadCenters(subjectId, createTask().load()) : ExamRecordDao.getCenters(subjectId);
					} catch (Exception e) {
						Logger.error("exam", urlType + ": " + e);
					}
					final ResultData<S> result = new ResultData<S>(centers != null, centers, type);
					// Posted to the main looper, so onDataLoaded runs on the UI thread in the same
					// order as the types.
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onDataLoaded(result);
						}
					});
				}
			}
		}, "exam center");
		lastLoad.start();
	}

	/** Reads the server's centers with their papers and keeps them on the device. */
	public static ArrayList<ExamInfo> loadCenters(String subjectId, String source) throws Exception {
		JSONArray array = new JSONObject(source).getJSONArray("centers");
		ArrayList<ExamInfo> centers = new ArrayList<ExamInfo>();
		// Kept parallel to centers: papers.get(i) holds the papers of centers.get(i), and
		// saveCenters receives them paired that way.
		List<List<Paper>> papers = new ArrayList<List<Paper>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			ExamInfo center = new ExamInfo();
			center.setExamId(item.getString("examID"));
			center.setName(item.getString("name"));
			centers.add(center);
			List<Paper> centerPapers = new ArrayList<Paper>();
			JSONArray paperArray = item.getJSONArray("papers");
			for (int j = 0; j < paperArray.length(); j++) {
				JSONObject p = paperArray.getJSONObject(j);
				Paper paper = new Paper();
				paper.setExamId(p.getString("examID"));
				paper.setPaperId(p.getString("paperID"));
				paper.setName(p.getString("name"));
				paper.setPaperViewId(p.getString("paperViewID"));
				// optInt gives 0 when the field is absent, which Paper treats as no limit.
				paper.setMaxAttempts(p.optInt("maxAttempts"));
				centerPapers.add(paper);
			}
			papers.add(centerPapers);
		}
		// Reached only after every entry parsed, so a malformed entry throws before anything is
		// saved.
		ExamRecordDao.saveCenters(subjectId, centers, papers);
		return centers;
	}
}
