/*
 * Writes the date chosen in a DatePickerDialog into the fragment's end-date text view.
 */
package com.taldevan.jctx.newfuncation.forms;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
	
	final FormsFragment fragment;
	
	EndDateSetListener(FormsFragment formsFragment) {
		this.fragment = formsFragment;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		StringBuffer stringBuffer = new StringBuffer();
		// The picker's month is zero-based, hence the +1; fields are not zero-padded, so month
		// index 0 and day 5 come out as 1 and 5.
		stringBuffer.append("").append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth);
		
		this.fragment.endDateView.setText(stringBuffer.toString());
	}
}
