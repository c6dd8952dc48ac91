/*
 * Lets the user pick a date in a dialog that opens on the date already in the TextView, or on
 * today when that text does not parse, and writes the chosen date back as yyyy-MM-dd.
 */
package com.bellevex.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker that writes yyyy-MM-dd into a TextView.
 */
public class DateUtil {
	private static final String FORMAT = "yyyy-MM-dd";

	/** 弹出日期选择框，从文本框里已有的日期开始，选定后写回文本框 */
	public static void createDateDialog(Context context, final TextView textView) {
		final SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
		Calendar calendar = Calendar.getInstance();
		try {
			// An empty or malformed text throws ParseException, which leaves the calendar at the
			// current date and time.
			calendar.setTime(format.parse(textView.getText().toString()));
		} catch (ParseException e) {
			// 文本不是日期时从今天开始
		}
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar picked = Calendar.getInstance();
				// The picker's month is 0-based, as Calendar's is, so it passes through unchanged;
				// the time of day that is left over from now is dropped by the format.
				picked.set(year, month, day);
				textView.setText(format.format(picked.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
