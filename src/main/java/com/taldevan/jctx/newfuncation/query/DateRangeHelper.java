/*
 * Helps a query screen pick and check a date range. showDatePicker opens a picker whose chosen
 * date goes to the caller's listener. validateDateRange reads two text views as yyyy-MM-dd dates
 * and shows a toast and returns false when a field is empty, the start falls after the end, or the
 * span exceeds 31 days.
 */
package com.taldevan.jctx.newfuncation.query;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.taldevan.jctx.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateRangeHelper {
    /**
     * monthOfYear is zero-based, as DatePickerDialog expects.
     */
    public void showDatePicker(Context context, DatePickerDialog.OnDateSetListener dateListener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog(context, dateListener, year, monthOfYear,
                dayOfMonth);
        dialog.show();
    }

    public boolean validateDateRange(Context context, TextView startView, TextView endView) {
        // The text is trimmed, so a field holding only spaces counts as empty.
        if ("".equals(startView.getText().toString().trim()) || "".equals(endView.getText().toString().trim())) {
            Toast.makeText(context, R.string.input_date, Toast.LENGTH_SHORT).show();
            return false;
        }

        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date m_stdate = sdfDay.parse(startView.getText().toString().trim());
            Date m_enddate = sdf.parse(endView.getText().toString().trim());

            // Equal dates pass, which gives a zero-length range.
            if (m_stdate.getTime() > m_enddate.getTime()) {
                Toast.makeText(context, R.string.input_date, Toast.LENGTH_SHORT).show();
                return false;
            }

            // range may not exceed 31 days, measured in seconds
            long seconds = (m_enddate.getTime() - m_stdate.getTime()) / 1000L;
            // 2678400 is 31 × 86400. A span of exactly 31 days passes, and a span of 32 days
            // (2764800 s) fails.
            if (seconds > 2678400L) {
                Toast.makeText(context, R.string.limit_date, Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }
}
