/*
 * Inflates my_dynamic_list_layout and looks up its NavBar and refresh list, but attaches no
 * listener, adapter or request, so only the declared layout appears.
 */
package com.bellevex.view.mine;

import android.os.Bundle;

import com.bellevex.R;
import com.bellevex.view.BaseActivity;
import com.bellevex.widget.NavBar;
import com.bellevex.widget.UpDownToRefreshListView;

public class MyDynamicList extends BaseActivity {

	private NavBar nav;
	private UpDownToRefreshListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dynamic_list_layout);
		nav = (NavBar) findViewById(R.id.nav);
		list = (UpDownToRefreshListView) findViewById(R.id.list);
	}
}
