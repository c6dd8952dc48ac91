/*
 * Turns a drag that starts while the header row is at the top into one of four states, and
 * setState alone maps each state onto the header's visibility, spinner, arrow and label. Lifting
 * the finger in RELEASE moves to REFRESHING and calls the listener, and the header stays until
 * onRefreshComplete. Every touch event also reaches ListView, so the list scrolls as usual.
 */
package com.bellevex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.R;

/**
 * A ListView whose position 0 is a pull-down header: pulling the list down from its top past
 * PULL_DP and letting go calls OnRefreshListener.onRefresh(), and the header shows the refresh
 * until onRefreshComplete(). The header's body is hidden while nothing is pulled.
 */
public class PullToRefreshListView extends ListView {
	private static final int IDLE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	private static final int PULL_DP = 60;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private final View headerBody;
	private final TextView textView;
	private final TextView updatedView;
	private int state = IDLE;
	/**
	 * This is the drag's starting Y in pixels, or -1 while no drag is tracked.
	 */
	private float downY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.pull_to_refresh_header, R.id.pull_to_refresh_text,
				R.id.pull_to_refresh_updated_at);
	}

	/** For lists whose header layout names its text views otherwise. */
	protected PullToRefreshListView(Context context, AttributeSet attrs, int headerLayout,
			int textId, int updatedId) {
		super(context, attrs);
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(headerLayout, this,
				false);
		// Only this first child is hidden in IDLE, while the header row itself stays at position
		// 0.
		headerBody = header.getChildAt(0);
		textView = (TextView) header.findViewById(textId);
		updatedView = (TextView) header.findViewById(updatedId);
		addHeaderView(header, null, false);
		setState(IDLE);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/** Shows the header in its refreshing state, as while a refresh runs. */
	public void prepareForRefresh() {
		setState(REFRESHING);
	}

	/** Ends the refresh and hides the header again. */
	public void onRefreshComplete() {
		setState(IDLE);
	}

	public void setLastUpdated(String lastUpdated) {
		updatedView.setText(lastUpdated);
		updatedView.setVisibility(lastUpdated == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only when the header row is on screen.
			downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			// A drag that began lower down starts tracking from here once it has scrolled the
			// header into view.
			if (downY < 0 && getFirstVisiblePosition() == 0) {
				downY = event.getY();
			}
			if (downY >= 0) {
				float pulled = event.getY() - downY;
				// For example, at density 2 the threshold is 120 px: a pull of 50 px gives PULL,
				// 130 px gives RELEASE, and moving back above the start gives IDLE.
				float needed = PULL_DP * getResources().getDisplayMetrics().density;
				setState(pulled <= 0 ? IDLE : pulled < needed ? PULL : RELEASE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (state == RELEASE) {
				// The state is set before the listener runs, so a listener that finishes at once
				// can call onRefreshComplete and get back to IDLE.
				prepareForRefresh();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state == PULL) {
				setState(IDLE);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void setState(int newState) {
		state = newState;
		headerBody.setVisibility(state == IDLE ? View.GONE : View.VISIBLE);
		headerBody.findViewById(R.id.pull_to_refresh_progress).setVisibility(
				state == REFRESHING ? View.VISIBLE : View.GONE);
		headerBody.findViewById(R.id.pull_to_refresh_image).setVisibility(
				state == REFRESHING ? View.GONE : View.VISIBLE);
		if (state == RELEASE) {
			textView.setText(R.string.pull_to_refresh_release_label);
		} else if (state == REFRESHING) {
			textView.setText(R.string.pull_to_refresh_refreshing_label);
		} else {
			textView.setText(R.string.pull_to_refresh_pull_label);
		}
	}
}
