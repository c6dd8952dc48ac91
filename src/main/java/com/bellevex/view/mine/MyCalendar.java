/*
 * Marks on an MCalendar the days returned by MineManager.dynamicDay. onCreate first installs the
 * empty data list as marks so the calendar draws at once, then sends the request. A
 * PROCESS_SUCCEED_ONE reply carries entries "Data0" to "Data{DataCount-1}"; each "Ctime" is parsed
 * as yyyy-MM-dd and appended, then the marks are set again and redrawn. Month arrows only redraw,
 * and day taps do nothing.
 */
package com.bellevex.view.mine;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.bellevex.R;
import com.bellevex.manage.MineManager;
import com.bellevex.net.MessageType;
import com.bellevex.view.BaseActivity;
import com.bellevex.widget.MCalendar;
import com.bellevex.widget.NavBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MyCalendar extends BaseActivity implements MCalendar.CalendarClickListener {

	private MCalendar calendar;
	private MineManager manager;
	SimpleDateFormat format;
	ArrayList<Date> data = new ArrayList<Date>();
	NavBar navBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_calendar);
		navBar = (NavBar) findViewById(R.id.navBar1);
		navBar.setNavListener(new NavBar.OnShiClickListener() {

			@Override
			public void ShiClick() {

				finish();
			}
		});
		manager = new MineManager(handler);
		calendar = (MCalendar) findViewById(R.id.calendar1);

		format = new SimpleDateFormat("yyyy-MM-dd");

		calendar.setMark(data);
		calendar.Refresh();
		calendar.addCalendarClickListener(this);

		manager.dynamicDay();

	};

	@Override
	public void handlerMessage(final Message msg) {
		super.handlerMessage(msg);
		switch (msg.what) {
		case MessageType.PROCESS_SUCCEED_ONE: {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
			// When DataCount is absent, no dates are added, but the marks are still set again and
			// redrawn.
			if (map.get("DataCount") != null) {
				for (int i = 0; i < Integer.parseInt(map.get("DataCount")
						.toString()); i++) {
					HashMap<String, Object> map2 = (HashMap<String, Object>) map
							.get("Data" + i);
					Date date = null;
					try {
						Log.e("slbw", map2.get("Ctime").toString());
						// parse reads only from the start of the text, so "2012-05-03 10:00"
						// becomes 2012-05-03. When parsing fails, date stays null and that null is
						// still appended.
						date = format.parse(map2.get("Ctime").toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// data is never cleared, so each reply adds its dates to those already marked.
					data.add(date);
				}
			}
			calendar.setMark(data);
			calendar.Refresh();

		}
		break;

		}
	}

	@Override
	public void TextClick(int Year, int Month, int Day) {

	}

	@Override
	public void LeftClick(int year, int month) {
		calendar.Refresh();

	}

	@Override
	public void RightClick(int year, int month) {
		calendar.Refresh();

	}

}
