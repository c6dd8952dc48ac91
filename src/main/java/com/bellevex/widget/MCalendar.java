/*
 * Month calendar view. initDate fills a 6×7 grid of Dates for the shown year and month, and
 * addDays rebuilds the table rows from it, styling today, weekends, spill-over days and marked
 * dates. Navigation by the arrows, the title's date picker or onDateSet must call initDate before
 * addDays so that the rows match the new month. The selected cell is kept in tvCurrentDay, and its
 * background switches among the plain, today, marked and marked-selected drawables.
 */
package com.bellevex.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bellevex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MCalendar extends LinearLayout implements View.OnClickListener,DatePickerDialog.OnDateSetListener{
	private TextView tvTitle;
	private ImageButton btnLeft;
	private ImageButton btnRight;
	private TableLayout tlCalendarBody;
	private LinearLayout llHead;
	private LinearLayout llBottom;
	/**
	 * Six weeks by seven weekdays, with column 0 as Sunday because Date.getDay counts Sunday as 0.
	 * Only getMonth and getDate are read from the cells.
	 */
	private Date[][] days;
	private int year;
	private int month;
	private CalendarClickListener listener;
	private TextView tvCurrentDay;
	/**
	 * Marks match only when compareTo returns 0 against the midnight Date parsed from
	 * year-month-day, so a mark that carries a time of day never matches.
	 */
	private ArrayList<Date> MarkDates;
	SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
	public MCalendar(Context context) {
		super(context);
	}

	public MCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.calendar_layout, this, true);
		tlCalendarBody = (TableLayout) findViewById(R.id.calendar_body);
		tvTitle =  (TextView) findViewById(R.id.tv_year_month);
		tvTitle.setOnClickListener(this);
		btnLeft =  (ImageButton) findViewById(R.id.btn_left);
		btnRight =  (ImageButton) findViewById(R.id.btn_right);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		Calendar c = Calendar.getInstance();
		// Date.getYear counts from 1900 and getMonth from 0, so both are shifted to the calendar
		// year and a 1-based month.
		year = c.getTime().getYear() + 1900;
		month = c.getTime().getMonth() + 1;
		initDate(year, month);
		addDays();
		printDate();
	}

	public void setMark(ArrayList<Date> marks)
	{
		// Only the reference is stored; nothing is redrawn until Refresh or a month change runs
		// addDays.
		MarkDates = marks;
	}
	public void Refresh()
	{
		addDays();
		printDate();
	}
	private void addDays() {
		tvTitle.setText(year + "年" + month + "月");
		// Child 0 of the table is kept, and only the day rows added by earlier runs are removed.
		tlCalendarBody.removeViews(1, tlCalendarBody.getChildCount() - 1);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TableRow.LayoutParams lp2 = new TableRow.LayoutParams();
		lp2.weight = 1;
		lp2.height = 55;
		lp2.gravity = Gravity.CENTER;
		
		Calendar c = Calendar.getInstance();
		Date now = c.getTime();
		for (int i = 0; i < 6; i++) {
			TableRow tr = new TableRow(getContext());
			tr.setLayoutParams(lp);
			for (int j = 0; j < 7; j++) {
				TextView tv = new TextView(getContext());
				tv.setLayoutParams(lp2);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(0xff222222);
				// The cell's own month keeps a spill-over cell with today's number from being today.
				if (year == now.getYear() + 1900
						&& month == now.getMonth() + 1
						&& days[i][j].getMonth() == month - 1
						&& days[i][j].getDate() == now.getDate()) {
					tv.setBackgroundResource(R.drawable.s4);
					tvCurrentDay = tv;
				}else
				{
					tv.setBackgroundResource(R.drawable.s1);
				}
				// Columns 0 and 6 are Sunday and Saturday; the grey rule below overrides this red.
				if (j == 0 || j == 6) {
					tv.setTextColor(0xffff0000);
				}
				// A first-row day above 20 can only belong to the previous month, and a day below
				// 15 in rows 4 or 5 only to the next one. These cells turn grey, go back to the
				// plain background even if they matched today, and get no click listener.
				if (i == 0 && days[i][j].getDate() > 20) {
					tv.setTextColor(Color.GRAY);
					tv.setBackgroundResource(R.drawable.s1);
				} else if (i > 3 && days[i][j].getDate() > 0 && days[i][j].getDate() < 15) {
					tv.setTextColor(Color.GRAY);
					tv.setBackgroundResource(R.drawable.s1);
				} else {
					tv.setOnClickListener(this);
				}
				String s = days[i][j].getDate()+"";
				if(days[i][j].getDate() < 10)
				{
					s = "0"+ days[i][j].getDate();
				}
				tv.setText(s);
				tv.setTag(days[i][j]);
				tv.setTextSize(16);
				tr.addView(tv);
				if(MarkDates != null)
				{
					for(int n =0;n<MarkDates.size();n++)
					{
						// The string always uses the shown month, so the grey check, which depends
						// on the colour set above, stops spill-over cells from matching. A marked
						// today gets s3 instead of s2.
						if(getDate(year +"-"+month+"-"+days[i][j].getDate()).compareTo(MarkDates.get(n)) == 0&&tv.getTextColors().getDefaultColor()!= Color.GRAY)
						{
							tv.setBackgroundResource(R.drawable.s2);
							if (year == now.getYear() + 1900
									&& month == now.getMonth() + 1
									&& days[i][j].getDate() == now.getDate()) {
								tv.setBackgroundResource(R.drawable.s3);
							}
						}
					}
				}
				
			}
			tlCalendarBody.addView(tr);

		}
	}

	private void printDate() {
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
			}
		}
	}

	/**
	 * Gregorian rule: 2000 is divisible by 400, so its February has 29 days; 1900 is divisible by
	 * 100 but not by 400, so it has 28.
	 */
	private int getMonthLength(int year, int month) {
		int monthLength = 0;
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12) {
			monthLength = 31;
		} else if (month == 2) {
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
				monthLength = 29;
			} else {
				monthLength = 28;
			}
		} else {
			monthLength = 30;
		}
		return monthLength;
	}

	private void initDate(int year, int month) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		days = new Date[6][7];
		Date date = null;
		try {
			date = sdf.parse(year + "-" + month + "-1");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date != null) {
			// The weekday of the 1st, with 0 for Sunday, is also the number of previous-month
			// cells at the start of row 0.
			int startDay = date.getDay();
			// the month before January is December
			int previousMonthLength = getMonthLength(year, month == 1 ? 12 : month - 1);
			int currentMonthLength = getMonthLength(year, month);
			for (int i = 1; i <= startDay; i++) {
				if (month == 1) {
					// Date's constructor takes a 0-based month, so 11 is the December before, and
					// month - 2 is the previous month.
					days[0][i - 1] = new Date(year - 1, 11, previousMonthLength
							- startDay + i);
				} else {
					days[0][i - 1] = new Date(year, month - 2,
							previousMonthLength - startDay + i);
				}
			}
			// i walks columns 1 to 7 and skips the leading cells only in row 0. k*7+i-startDay is
			// the day number, and past the month length it wraps into the next month. For a 30-day
			// month with startDay 3, row 5 column 7 is 35+7-3=39, so it shows day 9 of the next
			// month.
			for (int i = startDay + 1, k = 0; k < 6; k++) {
				while (i <= 7) {
					if (k * 7 + i - startDay > currentMonthLength) {
						if (month == 12) {
							days[k][i - 1] = new Date(year + 1, 0, k * 7 + i
									- startDay - currentMonthLength);
						} else {
							days[k][i - 1] = new Date(year, month, k * 7 + i
									- startDay - currentMonthLength);
						}
					} else {
						days[k][i - 1] = new Date(year, month - 1, k * 7 + i
								- startDay);
					}
					i++;
				}
				i = 1;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v == btnLeft)
		{
			// Going back from month 1 wraps to 12 of the year before, and going forward from 12
			// wraps to 1 of the next year. The grid is rebuilt before the listener is told.
			year = month == 1?(year-1):year;
			month = month == 1?12:(month-1);
			initDate(year, month);
			addDays();
			if(listener != null)
			{
				listener.LeftClick(year, month);
			}
		}else if(v == btnRight)
		{
			year = month == 12?(year+1):year;
			month = month == 12?1:(month+1);
			initDate(year, month);
			addDays();
			if(listener != null)
			{
				listener.RightClick(year, month);
			}
		}else if(v == tvTitle)
		{
			// DatePickerDialog takes a 0-based month, so month-1 is passed, with day 1
			// preselected.
			DatePickerDialog dataDatePickerDialog = new  DatePickerDialog(getContext(), this, year, month-1, 1);
			dataDatePickerDialog.show();
		}else if(v instanceof TextView)
		{
			//去除当前日期处理颜色
			if(tvCurrentDay != null)
			{
				// The previously selected cell goes back to plain, or to s2 if its date is marked
				// and it is not grey.
				tvCurrentDay.setBackgroundResource(R.drawable.s1);
				if(MarkDates != null)
				{
					for(int n =0;n<MarkDates.size();n++)
					{
						if(getDate(year +"-"+month+"-"+((Date)tvCurrentDay.getTag()).getDate()).compareTo(MarkDates.get(n)) == 0&&tvCurrentDay.getTextColors().getDefaultColor() != Color.GRAY)
						{
							tvCurrentDay.setBackgroundResource(R.drawable.s2);
						}
					}
				}
			}
			// The tapped cell gets s4, or s3 when its date is marked. The listener then receives
			// the shown year, the 1-based month and the cell's day.
			v.setBackgroundResource(R.drawable.s4);
			//添加当前点击处的日期颜色
			if(MarkDates != null)
			{
				for(int n =0;n<MarkDates.size();n++)
				{
					if(getDate(year +"-"+month+"-"+((Date)v.getTag()).getDate()).compareTo(MarkDates.get(n)) == 0)
					{
						v.setBackgroundResource(R.drawable.s3);
					}
				}
			}
			tvCurrentDay = (TextView) v;
			
			if(listener != null)
			{
				listener.TextClick(year, month,((Date)v.getTag()).getDate());
			}
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear from the picker is 0-based. Unlike the arrow buttons, this path makes no
		// listener callback.
		this.year = year;
		this.month = monthOfYear + 1;
		initDate(year, monthOfYear + 1);
		addDays();
	}
	
	public void addCalendarClickListener(CalendarClickListener listener)
	{
		this.listener = listener;
	}
	public void removeCalendarClickListener()
	{
		listener = null;
	}
	public interface CalendarClickListener
	{
		public void LeftClick(int year,int month);
		public void RightClick(int year,int month);
		public void TextClick(int year,int month,int day);
	}
	
	/**
	 * Returns null after printing the trace if parsing fails.
	 */
	private Date getDate(String dates)
	{
		Date date = null;
		try {
			date =  myFormatter.parse(dates);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
