/*
 * A ListView that turns drags at the top into a growing header and fires onRefresh when the drag
 * is released past threshold. It fires onLoadMore from the footer. refreshing stops new pulls
 * until stopRefresh, and loading stops repeated load-more until stopLoadMore, so the listener has
 * to call these when its work ends or the list stays locked. The view registers itself as its own
 * scroll listener and passes every scroll callback on to any listener set through
 * setOnScrollListener.
 */
package com.jalrodex.tuofu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 头部占第0行（下拉超过阈值松手时 onRefresh）；尾部在最后一行，
 * 点击它或滚动停在末尾时 onLoadMore（需 setPullLoadEnable(true)）。
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/** 下拉超过 60dp 松手即刷新 */
	private final int threshold;
	private final TextView header;
	private final TextView footer;
	private IXListViewListener listener;
	private OnScrollListener scrollListener;
	private boolean pullLoadEnable, refreshing, loading, pulled;
	private String refreshTime;
	private float lastY = -1;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The threshold is 60 dp in pixels. For example, density 2.75 gives 165 px.
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);

		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		LinearLayout headerLayout = new LinearLayout(context);
		// The header starts at height 0, so it is invisible until a pull grows it. Wrapping it in
		// a LinearLayout is what makes the cast in setHeaderHeight valid.
		headerLayout.addView(header, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// As the only header, it is adapter position 0, which is why onTouchEvent checks
		// getFirstVisiblePosition() == 0. It is not selectable.
		addHeaderView(headerLayout, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, threshold / 4, 0, threshold / 4);
		footer.setText("查看更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footerLayout = new LinearLayout(context);
		footerLayout.addView(footer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerLayout, null, false);

		// This calls super directly, because the override below only stores the outer listener and
		// would never register this view.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// startLoadMore also checks pullLoadEnable, so hiding the footer stops both the click and
		// the scroll-to-end trigger.
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		// refreshing is cleared first, so the collapsed header's text is the pull prompt again.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	/** 外部的滚动监听，由本类转发 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading) {
			loading = true;
			footer.setText("正在加载...");
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
		// Upward drags can ask for a negative height; the clamp turns that into 0.
		lp.height = Math.max(height, 0);
		header.setLayoutParams(lp);
		// Refreshing takes priority. Otherwise the requested height is compared with threshold,
		// giving the release prompt above it and the pull prompt at or below it.
		String hint = refreshing ? "正在刷新..." : height > threshold ? "松开刷新数据" : "下拉刷新";
		header.setText(refreshTime == null ? hint : hint + "\n最后更新：" + refreshTime);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A negative lastY means no ACTION_DOWN was seen since the last up or cancel, so the
			// first move counts as zero distance instead of a jump from an old position.
			float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = header.getLayoutParams().height;
			// The list must be at its top and not refreshing. Once the header is open, upward
			// moves shrink it, because height > 0 admits a negative dy. Returning true keeps
			// ListView from scrolling the rows during the pull.
			if (!refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				// 阻尼：头部长高为手指移动的一半左右
				setHeaderHeight(height + (int) (dy / 1.8f));
				pulled = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pulled) {
				// ListView never saw the pull: it ends the touch without a click on the row
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			// Example with threshold 165: a header released at 200 px snaps to 165 and calls
			// onRefresh once, while one released at 120 px collapses to 0. A release during a
			// refresh leaves the header alone.
			if (!refreshing) {
				if (header.getLayoutParams().height > threshold) {
					refreshing = true;
					setHeaderHeight(threshold);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在最后一行时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
