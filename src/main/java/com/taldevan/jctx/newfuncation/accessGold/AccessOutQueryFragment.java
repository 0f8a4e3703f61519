/*
 * Lists deposit and withdrawal records and lets the user query a date range, with a current tab
 * and a history tab. Everything it shows comes from the shared gold data on the application
 * object, and that data's state string picks the source. State "2" uses the record list and the
 * unsigned requests, state "1" uses the history list and the signed requests, and state "3" sends
 * nothing. Clicks and onSelected send requests through GoldHistoryControl. onRefresh later
 * rebuilds the list from the shared data, closes the progress dialog and toggles the empty notice.
 */
package com.taldevan.jctx.newfuncation.accessGold;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.fragment.BaseFragment;
import com.taldevan.jctx.newfuncation.accessGold.mode.AccessOutQueryItemData;
import com.taldevan.jctx.newfuncation.data.ToGoldHistoryData;
import com.taldevan.jctx.newfuncation.data.ToGoldInfoData;
import com.taldevan.jctx.newfuncation.query.GoldHistoryControl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 转金查询
 */
public class AccessOutQueryFragment extends BaseFragment implements OnClickListener {
    private Button checkButton;
    private Button currentButton;
    private Button historyButton;

    private View timeChoiceView;
    private View rootView;
    TextView startDateView;
    TextView endDateView;

    private ListView listView;
    private TextView emptyView;

    /**
     * Year, zero-based month and day that seed the next date picker. readDateFrom overwrites them
     * right before each picker is built, so the start and end pickers share them.
     */
    private int startYear;
    private int startMonth;
    private int startDay;

    /**
     * Chosen dates go to these helper listeners, which are given this fragment.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new AccessStartDateListener(this);
    private DatePickerDialog.OnDateSetListener endDateListener = new AccessEndDateListener(this);

    private AccessToGoldFragment parentFragment;


    public AccessOutQueryFragment(AccessToGoldFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * Shows the list when the active state's list has entries and the empty notice otherwise. It
     * checks the same list that loadRecords read, so the two stay in step. States other than "1"
     * and "2" leave both views as they are.
     */
    private void updateEmptyView() {
        if (GlobalApplication.getInstance().getToGoldData().getState().equals("2")) {
            if (GlobalApplication.getInstance().getToGoldData().getToGoldList().size() > 0) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (GlobalApplication.getInstance().getToGoldData().getState().equals("1")) {
            if (GlobalApplication.getInstance().getToGoldData().getToHistoryData().size() > 0) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks the builder by state: "2" rebuilds from the current record list and "1" from the
     * history list. Any other state leaves the list view untouched.
     */
    private void loadRecords() {
        if (GlobalApplication.getInstance().getToGoldData().getState().equals("2")) {
            loadCurrentRecords();
        } else if (GlobalApplication.getInstance().getToGoldData().getState().equals("1")) {
            loadHistoryRecords();
        }
    }

    private void loadHistoryRecords() {
        ArrayList<ToGoldHistoryData> list = GlobalApplication.getInstance().getToGoldData().getToHistoryData();
        ArrayList<AccessOutQueryItemData> infoList = new ArrayList<AccessOutQueryItemData>();
        // A non-empty list gets a fresh adapter. An empty one only clears the rows of an adapter
        // already set; with no adapter, nothing is shown yet.
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                AccessOutQueryItemData item = new AccessOutQueryItemData();
                // When the record's bank id equals the account's bank number, the readable bank
                // name is shown; otherwise the raw id is shown.
                if (list.get(i).getEBankId().equals(GlobalApplication.getInstance().getToGoldData().getBankNo())) {
                    item.setBank(GlobalApplication.getInstance().getToGoldData().getBankName());
                } else {
                    item.setBank(list.get(i).getEBankId());
                }
                //入转金历史查询
                if (list.get(i).getEOperatorType() != null) {
                    if (list.get(i).getEOperatorType().equals("2") || list.get(i).getEOperatorType().equals("4")
                            || list.get(i).getEOperatorType().equals("6")
                            || list.get(i).getEOperatorType().equals("8")){
                        item.setAccess_out_type(2);
                    } else {
                        item.setAccess_out_type(6);
                    }
                }
                // The amount is parsed as a double before formatting, so a non-numeric amount
                // throws NumberFormatException and stops the rebuild.
                item.setMoney(CommonUtils.formatAmount(Double.valueOf(list.get(i).getEAmount())));
                item.setDate(list.get(i).getEDate());
                // History records carry no id, so an empty one is stored.
                item.setId("");
                item.setSuccess(list.get(i).getRetCode());
                infoList.add(item);
            }
            listView.setAdapter(new AccessOutQueryAdapter(this, infoList));
        } else {
            if (listView.getAdapter() != null)
                ((AccessOutQueryAdapter) listView.getAdapter()).setItems(infoList);
        }
    }

    private void loadCurrentRecords() {
        ArrayList<ToGoldInfoData> list = GlobalApplication.getInstance().getToGoldData().getToGoldList();
        ArrayList<AccessOutQueryItemData> infoList = new ArrayList<AccessOutQueryItemData>();
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                AccessOutQueryItemData item = new AccessOutQueryItemData();
                item.setBank(list.get(i).getBankName());
                // The in/out type must be an integer string. The parsed value goes back to
                // formatType as a string, so "1" arrives as "1" and a padded "01" also arrives as
                // "1".
                item.setAccess_out_type(Integer.parseInt(list.get(i).getOutInType()));
                item.setAccess_out(list.get(i).formatType(String.valueOf(item.getAccess_out_type())));
                item.setMoney(CommonUtils.formatAmount(Double.valueOf(list.get(i).getAmount())));
                item.setDate(list.get(i).getApplicationDate());
                item.setId(list.get(i).getId());
                item.setSuccess(list.get(i).getStatus());
                infoList.add(item);
            }
            // Same empty-list rule as loadHistoryRecords.
            listView.setAdapter(new AccessOutQueryAdapter(this, infoList));
        } else {
            if (listView.getAdapter() != null)
                ((AccessOutQueryAdapter) listView.getAdapter()).setItems(infoList);
        }
    }


    /**
     * The fragment itself handles clicks on the query button, both date fields and both tabs;
     * onClick dispatches on the view id.
     */
    private void bindClickListeners() {
        checkButton.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        currentButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
    }

    private void selectCurrentTab() {
        currentButton.setSelected(true);
    }


    /**
     * Finds every view the other methods use, so it must run before bindClickListeners,
     * loadRecords and updateEmptyView. It also marks the current tab selected.
     */
    private void initViews() {
        checkButton = (Button) rootView.findViewById(R.id.w_check);
        timeChoiceView = rootView.findViewById(R.id.w_choice_time);
        startDateView = (TextView) rootView.findViewById(R.id.w_data_start);
        endDateView = (TextView) rootView.findViewById(R.id.w_data_to);

        currentButton = (Button) rootView.findViewById(R.id.smae_current);
        historyButton = (Button) rootView.findViewById(R.id.smae_history);
        selectCurrentTab();

        listView = (ListView) rootView.findViewById(R.id.info_list);
        emptyView = (TextView) rootView.findViewById(R.id.w_area_data);
    }

    /**
     * Selects the tab whose id matches and hides the date range row on the current tab, showing it
     * on the history tab. Any other id deselects both tabs and shows the row.
     */
    private void selectTab(int currentId) {
        currentButton.setSelected(R.id.smae_current == currentId);
        historyButton.setSelected(R.id.smae_history == currentId);
        timeChoiceView.setVisibility(currentId == R.id.smae_current ? View.GONE : View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.access_out_check, container, false);

        initViews();
        bindClickListeners();
        loadRecords();
        updateEmptyView();
        return rootView;
    }

    /**
     * Rebuilds from the shared data first, then closes the progress dialog, then updates the empty
     * notice to match the new list.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        loadRecords();
        ((BaseActivity) getActivity()).dismissProgress();
        updateEmptyView();
    }

    //更新时间
    public void readDateFrom(TextView textView) {
        // Reads "year-month-day" text from the given field; an empty field or a null view seeds
        // today's date from a China-locale calendar. Parsed text needs three dash-separated
        // integers, or parseInt or the array index throws. The month is reduced by one because
        // Calendar and DatePickerDialog count months from zero, so a month part of "03" becomes 2.
        String str = "";
        if (textView != null)
            str = textView.getText().toString();
        if ("".equals(str) || str == null) {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.setTime(new Date());
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
            startDay = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            String time[] = str.split("-");
            startYear = Integer.parseInt(time[0]);
            startMonth = Integer.parseInt(time[1]) - 1;
            startDay = Integer.parseInt(time[2]);
        }

    }

    /**
     * Asks for the current records of the active state: unsigned for "2", signed for "1", and
     * nothing for "3" or any other value. It shows no progress dialog itself; AccessToGoldFragment
     * shows one before calling it.
     */
    @Override
    public void onSelected() {
        super.onSelected();
        if (!GlobalApplication.getInstance().getToGoldData().getState().equals("3")) {
            if (GlobalApplication.getInstance().getToGoldData().getState().equals("2")) {
                new GoldHistoryControl().queryUnsignedCurrentRequest();
            } else if (GlobalApplication.getInstance().getToGoldData().getState().equals("1")) {
                new GoldHistoryControl().querySignedCurrentRequest();
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.smae_current:
                selectTab(R.id.smae_current);
                // Switching to the current tab sends the current query again for the active state,
                // with the progress dialog that its reply closes.
                if (!GlobalApplication.getInstance().getToGoldData().getState().equals("3")) {
                    if (GlobalApplication.getInstance().getToGoldData().getState().equals("2")) {
                        new GoldHistoryControl().queryUnsignedCurrentRequest();
                    } else if (GlobalApplication.getInstance().getToGoldData().getState().equals("1")) {
                        new GoldHistoryControl().querySignedCurrentRequest();
                    }
                    ((BaseActivity) getActivity()).showProgress(getString(R.string.socket_proc));
                }
                break;
            case R.id.smae_history:
                // The history tab only reveals the date row; its records are requested by the
                // query button.
                selectTab(R.id.smae_history);
                break;
            case R.id.w_data_start:
                // The start picker opens on the date already in the start field, or on today.
                readDateFrom(startDateView);
                DatePickerDialog dialogStart = new DatePickerDialog(getActivity(), startDateListener, startYear, startMonth, startDay);
                dialogStart.show();
                break;
            case R.id.w_data_to:
                // The end picker is seeded through the same shared fields, this time read from the
                // end field.
                readDateFrom(endDateView);
                DatePickerDialog dialogEnd = new DatePickerDialog(getActivity(), endDateListener, startYear, startMonth, startDay);
                dialogEnd.show();
                break;
            case R.id.w_check: {
                // Both dates must be filled in, or the date hint toast is shown and nothing is
                // sent.
                if (!"".equals(startDateView.getText().toString().trim()) && !"".equals(endDateView.getText().toString().trim())) {
                    // Text is parsed as yyyy-MM-dd. A parse failure is only printed, with no toast
                    // and no request.
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

                    try {
                        Date date1 = sdf1.parse(startDateView.getText().toString().trim());
                        Date date2 = sdf2.parse(endDateView.getText().toString().trim());
                        // Start must not be after end; equal dates pass and query a single day.
                        if (date1.getTime() > date2.getTime()) {
                            Toast.makeText(getActivity(), R.string.input_date, Toast.LENGTH_SHORT).show();
                        } else {
                            // Sends the range as the trimmed field text, unsigned for state "2"
                            // and signed for "1", each with a progress dialog; state "3" sends
                            // nothing.
                            if (GlobalApplication.getInstance().getToGoldData().getState().equals("2")) {
                                new GoldHistoryControl().queryUnsignedHistory(startDateView.getText().toString().trim(), endDateView.getText().toString().trim());
                                ((BaseActivity) getActivity()).showProgress(getString(R.string.socket_proc));
                            } else if (GlobalApplication.getInstance().getToGoldData().getState().equals("1")) {
                                new GoldHistoryControl().querySignedHistory(startDateView.getText().toString().trim(), endDateView.getText().toString().trim());
                                ((BaseActivity) getActivity()).showProgress(getString(R.string.socket_proc));
                            } else if (GlobalApplication.getInstance().getToGoldData().getState().equals("3")) {

                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.input_date, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                break;
        }
    }

}
