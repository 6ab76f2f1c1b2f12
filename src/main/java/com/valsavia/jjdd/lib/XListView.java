/*
 * Turns vertical drags at the list edges into header height and footer bottom margin, and decides
 * on release whether to refresh or load. The header content's layout height is both its current
 * pull distance and, read once at construction into headerHeight, the refresh threshold; the
 * footer pull is the bottom margin of its content. ACTION_MOVE changes these by the finger travel
 * divided by OFFSET_RADIO, and every action other than DOWN and MOVE ends the gesture.
 * pullRefreshing and pullLoading hold the busy states until stopRefresh or stopLoadMore clears
 * them.
 */
package com.valsavia.jjdd.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valsavia.jjdd.R;

/**
 * 下拉刷新、上拉加载的列表. A pull down at the top shows the header; let go further than its
 * height and onRefresh runs until stopRefresh. With pull-load enabled, a tap on the footer or a
 * pull up at the bottom runs onLoadMore until stopLoadMore.
 */
public class XListView extends ListView {

	/**
	 * These states drive the arrow, progress bar and hint text through setHeaderState and
	 * setFooterState.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	// 上拉超过此距离(像素)松开即加载更多
	private static final int PULL_LOAD_MORE_DELTA = 50;
	// 手指移动距离与头尾伸展距离之比
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 marks no previous touch point; it is reset on release so the next gesture starts fresh.
	 */
	private float lastY = -1;
	private IXListViewListener listViewListener;

	private View headerContent;
	private ImageView headerArrow;
	private View headerProgressBar;
	private TextView headerHint;
	private TextView headerTime;
	/**
	 * Full header height from the layout: pulling past it arms a refresh, and the header is held
	 * at this height while refreshing.
	 */
	private int headerHeight;
	private boolean pullRefreshing = false;

	private View footerView;
	private View footerContent;
	private View footerProgressBar;
	private TextView footerHint;
	private boolean pullLoadEnable = false;
	private boolean pullLoading = false;
	/**
	 * Guards the footer so repeated setAdapter calls add it only once.
	 */
	private boolean footerAdded = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		View headerView = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgressBar = headerView.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// The layout's height is the pull distance; the header starts hidden.
		headerHeight = headerContent.getLayoutParams().height;
		setHeaderHeight(0);
		// Added as not selectable, so the header never acts as a clickable list item.
		addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgressBar = footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer content stays hidden until setPullLoadEnable(true).
		footerContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只添加一次, 且在setAdapter之前
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		listViewListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (!enable) {
			footerContent.setVisibility(View.GONE);
			footerContent.setOnClickListener(null);
		} else {
			// Enabling clears pullLoading, so a load still marked as running can be started again.
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			footerContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// Collapsing to 0 hides the header once the refresh is done.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no DOWN seen since the last reset, the current point becomes the start, so deltaY
		// is 0 instead of a jump measured from -1.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: the finger moves from rawY 100 to 136, deltaY is 36 and the header grows by
			// 36 / 1.8 = 20 px.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Once the header is open, upward moves are taken too, so pushing back up shrinks the
			// header before the list scrolls.
			if (getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉: 展开头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// 在底部上拉: 拉高底部
				updateFooterMargin(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Covers UP, CANCEL and every other action as the end of a gesture.
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// The header must be taller than headerHeight on release; pullRefreshing stops a
				// second onRefresh while one is running.
				if (!pullRefreshing && getHeaderHeight() > headerHeight) {
					pullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (listViewListener != null) {
						listViewListener.onRefresh();
					}
				}
				// Snaps to full height while refreshing, otherwise hides the header again.
				setHeaderHeight(pullRefreshing ? headerHeight : 0);
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				// Example: an upward pull of 108 px gives a margin of 108 / 1.8 = 60, which is
				// over 50 and starts a load.
				if (pullLoadEnable && getFooterMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				// The footer margin always drops back to 0 on release at the bottom, whether or
				// not a load started.
				setFooterMargin(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Stops a duplicate onLoadMore when a footer tap and a pull both arrive while loading.
		if (pullLoading) {
			return;
		}
		pullLoading = true;
		setFooterState(STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = height;
		headerContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// Clamped at 0; the cast drops the fraction, so a step of 0.9 px adds nothing.
		int height = Math.max(0, (int) delta + getHeaderHeight());
		setHeaderHeight(height);
		if (!pullRefreshing) {
			// Skipped while refreshing, so the loading display is kept during further drags.
			setHeaderState(height > headerHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at its first row so the growing header stays in view.
		setSelection(0);
	}

	private void setHeaderState(int state) {
		headerArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// The arrow is flipped by 180 degrees in READY to show that letting go will refresh.
		headerArrow.setRotation(state == STATE_READY ? 180 : 0);
		headerProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_READY) {
			headerHint.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_LOADING) {
			headerHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			headerHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private int getFooterMargin() {
		// Requires the footer content to sit in a LinearLayout; other layout params would throw
		// ClassCastException.
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = margin;
		footerContent.setLayoutParams(lp);
	}

	private void updateFooterMargin(float delta) {
		int margin = Math.max(0, (int) delta + getFooterMargin());
		setFooterMargin(margin);
		// The hint changes only while loading is enabled and idle, so an active load keeps its
		// progress display.
		if (pullLoadEnable && !pullLoading) {
			setFooterState(margin > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
	}

	private void setFooterState(int state) {
		footerHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		footerProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		// LOADING hides the hint, so its text matters only for READY and NORMAL.
		footerHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called from onTouchEvent on release; the list stays in the refreshing state until
		 * stopRefresh.
		 */
		public void onRefresh();

		/**
		 * Called on a footer tap or a bottom release past the threshold; further loads wait for
		 * stopLoadMore.
		 */
		public void onLoadMore();
	}
}
