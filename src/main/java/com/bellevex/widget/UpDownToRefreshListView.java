package com.bellevex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bellevex.R;

/**
 * A PullToRefreshListView for paged lists: besides the header at position 0 it keeps a
 * load-more footer at the last position, which the hosts' item-click code answers.
 */
public class UpDownToRefreshListView extends PullToRefreshListView {
	private final TextView footerText;

	public UpDownToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.collcetion_refresh_header, R.id.up_text, R.id.time_text);
		View footer = LayoutInflater.from(context).inflate(R.layout.collection_refresh_footer,
				this, false);
		footerText = (TextView) footer.findViewById(R.id.collection_list_footer);
		addFooterView(footer);
		onLoadComplete(false);
	}

	/** The footer shows that the next page is on its way. */
	public void prepareForLoad() {
		footerText.setText("正在加载...");
	}

	/** The footer offers the next page, or says that all is loaded. */
	public void onLoadComplete(boolean isAll) {
		footerText.setText(isAll ? "已全部加载" : "点击加载更多");
	}
}
