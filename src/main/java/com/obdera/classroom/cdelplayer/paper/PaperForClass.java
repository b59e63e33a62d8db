package com.obdera.classroom.cdelplayer.paper;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obdera.classroom.cdelplayer.PlayerConfig;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * A lecture's handout, shown beside the video: the downloaded paper.html, or the site's
 * COURSE_PAPER_INTERFACE page, with the handout's timeline (COURSE_TIMELIST_INTERFACE) that ties
 * its parts (divs) to the lecture's seconds. The text size is the handout's zoom (40 to 160);
 * tapping a part tells the listener; the part being played is scrolled to. Ticks played in a
 * part are counted (unsyncedTicks) for the study action.
 */
public class PaperForClass extends WebView {

	public int unsyncedTicks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String cwareId;
	private String videoId;
	private String paperPath;
	private String divId;
	private String content = "";
	private String textColor = "#3e3e3e";
	private String backgroundColor;
	private Timelist timelist = new Timelist();
	private PaperListener listener;

	public PaperForClass(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		// The text size from the settings becomes the WebView's text zoom, as a percentage.
		getSettings().setTextZoom(PlayerConfig.getInstance().getTextSize());
		// The page's script calls this as "paper" on a JavaScript thread. Each tap is posted to
		// the main thread before the listener hears it.
		addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void onDivClick(final String id) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onDivClick(id);
						}
					}
				});
			}
		}, "paper");
		// Setting the colour also renders the still empty content, so the background shows at
		// once.
		setIBackgroundColor(PlayerConfig.getInstance().getBackgroundColor());
	}

	public void init(String cwareId, String cwareUrl, String videoId, String paperPath) {
		this.cwareId = cwareId;
		this.videoId = videoId;
		this.paperPath = paperPath;
		divId = null;
		// A new lecture starts with no part, no counted ticks and no content until loadPaper
		// delivers them.
		unsyncedTicks = 0;
		content = "";
		timelist = new Timelist();
	}

	public void loadPaper() {
		// The video id is captured so that a load finishing after init has moved to another
		// lecture is dropped.
		final String video = videoId;
		new Thread() {
			@Override
			public void run() {
				// Both reads block on disk or network, so they run off the main thread.
				final String html = readPaper();
				final Timelist times = readTimelist();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (video.equals(videoId)) {
							content = html;
							timelist = times;
							showPaper();
						}
					}
				});
			}
		}.start();
	}

	private String readPaper() {
		try {
			// A downloaded paper.html is used when present; otherwise, or when paperPath is null,
			// the site's page is fetched. Any failure yields empty content.
			File file = paperPath == null ? null : new File(paperPath, "paper.html");
			if (file != null && file.isFile()) {
				return read(new FileInputStream(file));
			}
			return get("COURSE_PAPER_INTERFACE");
		} catch (Exception e) {
			return "";
		}
	}

	private Timelist readTimelist() {
		Timelist times = new Timelist();
		try {
			JSONArray list = new JSONObject(get("COURSE_TIMELIST_INTERFACE")).optJSONArray("timelist");
			// A malformed entry ends the reading but keeps the entries read before it.
			for (int i = 0; list != null && i < list.length(); i++) {
				times.add(list.getJSONObject(i).getString("divID"), list.getJSONObject(i).getInt("time"));
			}
		} catch (Exception e) {
			// a handout without a timeline still reads
		}
		return times;
	}

	private String get(String key) throws Exception {
		Properties site = ConfigLoader.getInstance().getProperties();
		// The address is the site's courseapi base plus the interface's path, with both ids
		// URL-encoded.
		URL url = new URL(site.getProperty("courseapi") + site.getProperty(key) + "?cwareID="
				+ URLEncoder.encode(cwareId, "UTF-8") + "&videoID=" + URLEncoder.encode(videoId, "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		return read(connection.getInputStream());
	}

	private static String read(InputStream in) throws Exception {
		try {
			return FileUtil.readText(in);
		} finally {
			in.close();
		}
	}

	public void showPaper() {
		// The script walks up from the tapped element to the nearest one with an id and reports
		// that id.
		loadDataWithBaseURL(null, "<html><body style=\"color:" + textColor + ";background:" + backgroundColor
				+ "\">" + content + "<script>document.body.onclick=function(e){var t=e.target.closest('[id]');"
				+ "if(t)paper.onDivClick(t.id);};</script></body></html>", "text/html", "UTF-8", null);
	}

	public void setBasePaperListener(PaperListener listener) {
		this.listener = listener;
	}

	public int getFontSize() {
		return getSettings().getTextZoom();
	}

	public void setFontSize(int size) {
		getSettings().setTextZoom(size);
	}

	public void setTextColor(String color) {
		textColor = color;
	}

	public void setIBackgroundColor(String color) {
		backgroundColor = color;
		setBackgroundColor(Color.parseColor(color));
		showPaper();
	}

	public Timelist getTimelist() {
		return timelist;
	}

	public boolean hasTimeList() {
		return !timelist.isEmpty();
	}

	/** A handout read from the site; a downloaded one is the older kind. */
	public boolean isNewPaper() {
		return paperPath == null;
	}

	/** The part being played, or null before the first. */
	public String getDivID() {
		return divId;
	}

	public void syncPaper(String divId) {
		this.divId = divId;
		unsyncedTicks = 0;
		// Setting the location hash scrolls the page to the element with that id. Tick counting
		// starts over for the new part.
		loadUrl("javascript:location.hash='" + divId + "'");
	}

	/** What was done in the part being played, or null before the first part. */
	public StudyAction getStudyAction(int position, String uid, String playType) {
		if (divId == null) {
			return null;
		}
		StudyAction action = new StudyAction(uid, cwareId, videoId, divId, position, unsyncedTicks, playType);
		// The count starts from zero again once reported, so each action holds only the ticks
		// since the last one.
		unsyncedTicks = 0;
		return action;
	}

	public void release() {
		listener = null;
		destroy();
	}
}
