/*
 * Writes the date chosen in the end-date picker into the query fragment's end-date view as
 * unpadded year-month-day text.
 */
package com.taldevan.jctx.newfuncation.accessGold;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 结束日期listener
 */
class AccessEndDateListener implements DatePickerDialog.OnDateSetListener {
	
	final AccessOutQueryFragment fragment;
	
	AccessEndDateListener(AccessOutQueryFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
		// DatePicker months are zero-based, so month index 0 is written as 1.
		StringBuffer date = new StringBuffer();
		date.append("").append(year).append("-").append(monthOfYear + 1)
				.append("-").append(dayOfMonth);
		fragment.endDateView.setText(date.toString());
	}
	
}
