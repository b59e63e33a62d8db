package com.obdera.frame.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.frame.preference.AppPreference;

/**
 * 下拉刷新控件<br>
 * <b>使用方法:</b><br>
 * 调用setRefreshListener方法,传入刷新事件的回调接口<br>
 * 调用refreshComplete方法停止刷新<br>
 * 调用setPullLoadEnable方法设置上拉加载<br>
 * 使用此类,应在调用setRefreshListener的时候添加唯一标识符,不然保存的刷新时间将会发生数据错误
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * -1 means no gesture is being tracked. Up and cancel reset it, and the next event sets it
	 * again from its raw Y.
	 */
	private float lastY = -1; // save event y
	private Scroller scroller; // used for scroll back
	private OnScrollListener scrollListener; // user's scroll listener

	// the interface to trigger refresh and load more.
	private RefreshListener refreshListener;

	// -- header view
	private XListViewHeader header;
	// header view content, use it to calculate the Header's height. And hide it
	// when disable pull refresh.
	RelativeLayout headerContent;
	int headerRefreshHeight; // header view's height
	private boolean pullRefreshEnabled = true; // enable or disable pull down refresh
										 // feature.
	private boolean refreshing; // is refreshing.
	private TextView headerTime;

	// -- footer view
	private XListViewFooter footer;
	private boolean pullLoadEnabled; // enable or disable pull up load more
										// feature.
	private boolean loadingMore; // is loading more.

	private int totalItems; // total list items, used to detect is at the bottom
							 // of listview.
	private Long updatedAt; // 刷新时间
	private String refreshKey = "-1"; // 唯一标识符, 防止数据错乱
	private SharedPreferences prefs;
	
	private boolean footerAdded = false;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// init header view
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Registers through super because the override below only stores the caller's listener.
		// This view must keep receiving onScroll so totalItems stays current.
		super.setOnScrollListener(this);
		header = new XListViewHeader(context);
		headerContent = (RelativeLayout) header
				.findViewById(R.id.xlistview_header_content);
		headerTime = (TextView) header
				.findViewById(R.id.xlistview_header_time);
		// The header is added before any adapter is set, so it is always row 0. A first visible
		// position of 0 therefore means the header can be pulled.
		addHeaderView(header);

		// init footer view
		footer = new XListViewFooter(context);

		// init header height
		header.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Read once, on the first global layout. Past this height a release starts
						// a refresh, and a running refresh keeps the header at this height.
						headerRefreshHeight = headerContent.getHeight();
						// Removed after the first call so that later layouts, including the header
						// growing during a pull, do not overwrite the threshold.
						XListView.this.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

		prefs = AppPreference.getInstance().sharedPreferences;
		initAdapter();
	}

	protected void initAdapter() {
		setAdapter(new DefaultListAdapter(this));
	}

	// 添加footer
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added only once, even when setAdapter is called again. initAdapter has
		// already called this from the constructor.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 设置头部刷新时间
	 */
	private void updateHeaderTime() {
		// The key suffix keeps lists apart. Lists sharing a refreshKey share one timestamp, and -1
		// means never refreshed.
		updatedAt = prefs
				.getLong("updated_at" + refreshKey, -1);

		// Elapsed milliseconds. A negative value means the stored time is later than the device
		// clock.
		long now = System.currentTimeMillis() - updatedAt;
		String timeText = "";
		if (updatedAt == -1)
			timeText = getResources().getString(R.string.xlistview_not_updated_yet);
		else if (now < 0)
			timeText = getResources().getString(R.string.xlistview_time_error);
		else if (now < 60 * 1000)
			timeText = getResources().getString(R.string.xlistview_updated_just_now);
		else if (now < 60 * 60 * 1000) {
			// Units are truncated to whole numbers: 150,000 ms elapsed shows as 2 minutes.
			timeText = String.format(
					getResources().getString(R.string.xlistview_updated_at),
					(now / 60000) + "分钟");
		} else if (now < 24 * 60 * 60 * 1000) {
			timeText = String.format(
					getResources().getString(R.string.xlistview_updated_at),
					(now / 3600000) + "小时");
		} else if (now < 30 * 24 * 60 * 60 * 1000l) {
			timeText = String.format(
					getResources().getString(R.string.xlistview_updated_at),
					(now / 86400000) + "天");
		} else if (now < 12 * 30 * 24 * 60 * 60 * 1000l) {
			timeText = String.format(
					getResources().getString(R.string.xlistview_updated_at),
					(now / 2592000000l) + "个月");
		} else
			timeText = String.format(
					getResources().getString(R.string.xlistview_updated_at),
					(now / 31104000000l) + "年");

		headerTime.setText(timeText);
	}

	/**
	 * Enable or disable pull down refresh feature.
	 *
	 * @param enable
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) { // disable, hide the content
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Enable or disable pull up load more feature.
	 *
	 * @param enable
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			footer.hide();
			footer.setOnClickListener(null);
		} else {
			loadingMore = false;
			footer.show();
			footer.setState(0);
			// both "pull up" and "click" will invoke load more.
			footer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * Stop refresh, reset header view.
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			resetHeaderHeight();
			// The time is stored only when an active refresh ends, so the header counts from the
			// last completed refresh.
			prefs.edit()
					.putLong("updated_at" + refreshKey, System.currentTimeMillis())
					.commit();
		}
	}

	/**
	 * Stop load more, reset footer view.
	 */
	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footer.setState(0);
		}
	}

	/** Shows again how long ago the list was last refreshed. */
	public void updateRefreshTime() {
		updateHeaderTime();
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private void notifyScroll() {
		if (scrollListener instanceof XScrollListener) {
			((XScrollListener) scrollListener).onXScroll(this);
		}
	}

	private void updateHeaderHeight(float delta) {
		// The header height follows the finger by the damped delta. The header clamps negative
		// results to 0.
		header.setVisiableHeight((int) delta + header.getVisiableHeight());

		if (pullRefreshEnabled && !refreshing) { // 未处于刷新状态，更新箭头
			// Past the threshold the header shows state 1, release to refresh; otherwise it shows
			// state 0.
			if (header.getVisiableHeight() > headerRefreshHeight) {
				header.setState(1);
			} else {
				header.setState(0);
			}

			updateHeaderTime();
		}

		// Keeps the list at the top so a pull grows the header instead of scrolling items.
		setSelection(0);
	}

	/**
	 * reset header view's height.
	 */
	private void resetHeaderHeight() {
		int height = header.getVisiableHeight();
		if (height == 0) // not visible.
			return;
		// refreshing and header isn't shown fully. do nothing.
		if (refreshing && height <= headerRefreshHeight) {
			return;
		}

		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (refreshing && height > headerRefreshHeight) {
			finalHeight = headerRefreshHeight;
		}
		// 0 tells computeScroll to apply the animation to the header height rather than to the
		// footer margin.
		scrollMode = 0;
		// Animates over 400 ms. Example: at 180 px with a 120 px threshold while refreshing, it
		// scrolls by -60 to 120.
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		// trigger computeScroll
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		delta = footer.getBottomMargin() + (int) delta;
		if (pullLoadEnabled && !loadingMore) {
			// 50 px matches the release check in onTouchEvent that starts loading more; keep the
			// two values equal.
			if (delta > 50) { // height enough to invoke load
												 // more.
				footer.setState(1);
			} else {
				footer.setState(0);
			}
		}
		footer.setBottomMargin((int) delta);
	}

	private void resetFooterHeight() {
		int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0) {
			// 1 tells computeScroll to apply the scroller values to the footer margin.
			scrollMode = 1;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin,
					400);
			invalidate();
		}
	}

	final void startLoadMore() {
		loadingMore = true;
		footer.setState(2);
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move can arrive before any down event. Seeding lastY here makes the first delta 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0
					&& (header.getVisiableHeight() > 0 || deltaY > 0)) {
				// Dividing by 1.8 damps the pull: a 90 px finger move grows the header by 50 px.
				updateHeaderHeight(deltaY / 1.8f);
				notifyScroll();
			} else if (getLastVisiblePosition() == totalItems - 1
					&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
				// The sign is flipped so that an upward drag, with negative deltaY, grows the
				// footer margin.
				updateFooterHeight(-deltaY / 1.8f);
			}
			break;
		default:
			// Up, cancel and every other action end the gesture.
			lastY = -1; // reset
			if (getFirstVisiblePosition() == 0) {
				if (pullRefreshEnabled && !refreshing
						&& header.getVisiableHeight() > headerRefreshHeight) {
					// A refresh starts only when the header was pulled past the threshold.
					// resetHeaderHeight then settles it at the refresh height, or at 0 otherwise.
					refreshing = true;
					header.setState(2);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == totalItems - 1) {
				if (pullLoadEnabled && !loadingMore
						&& footer.getBottomMargin() > 50) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event still reaches ListView so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 开始刷新, 用于首次进入页面的刷新
	 */
	public void startRefresh() {
		if (pullRefreshEnabled && !refreshing) {
            // Sizes the header to its content so the refresh shows without a pull.
            header.resetHeight();
		}
		updateHeaderTime();
		setSelection(0);
		// Set before resetHeaderHeight so the header is kept at refresh height instead of being
		// scrolled away.
		refreshing = true;
		header.setState(2);
		resetHeaderHeight();
	}

	/**
	 * 完成刷新
	 */
	public void refreshComplete() {
		stopRefresh();
	}

	private int scrollMode;

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// A new startScroll replaces the running one, so only one of the two views is animated
			// at a time.
			if (scrollMode == 0)
				header.setVisiableHeight(scroller.getCurrY());
			else
				footer.setBottomMargin(scroller.getCurrY());
			postInvalidate();
			notifyScroll();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stores the caller's listener. The view's own registration stays in place and
		// forwards both callbacks.
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Cached for the bottom check in onTouchEvent. The count includes the header and footer
		// rows.
		totalItems = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	/**
	 * You can set a RefreshListener to listen pull down/up refresh event.
	 *
	 * @param l
	 * @param key
	 *            唯一标识
	 */
	public void setRefreshListener(RefreshListener l, String... key) {
		refreshListener = l;
		// Parts are appended to "-1" with no separator, so ("a","bc") and ("ab","c") give the same
		// key. No parts gives the default key.
		String keys = "-1";
		if (key != null && key.length > 0) {
			for (String cKey : key) {
				keys += cKey;
			}
		}
		refreshKey = keys;
	}

	/**
	 * You can set a RefreshListener to listen pull down/up refresh event.
	 *
	 * @param l
	 * @param key
	 *            唯一标识
	 */
	public void setRefreshListener(RefreshListener l, int key) {
		refreshListener = l;
		// The int form has no "-1" prefix: key 5 stores under "updated_at5", while the string "5"
		// stores under "updated_at-15".
		refreshKey = String.valueOf(key);
	}

	/**
	 * get refresh status
	 *
	 * @return 刷新状态
	 */
	public boolean getRefreshState() {
		return refreshing;
	}

	/**
	 * 刷新接口
	 */
	public interface RefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * 滚动事件接口
	 */
	public interface XScrollListener extends OnScrollListener {
		/**
		 * 滚动中
		 *
		 * @param v
		 */
		void onXScroll(View v);
	}
}
