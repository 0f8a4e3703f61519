/*
 * Shows the deposit form with a fund password field and an amount field, and reports the server's
 * answer to a submission. The OK button handler and the amount key filter are helper objects that
 * receive this fragment. onStatusChanged closes the progress dialog and turns the result code into
 * a message, clearing both fields on success.
 */
package com.taldevan.jctx.newfuncation.accessGold;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.global.BaseActivity;
import com.taldevan.jctx.business.global.CommonUtils;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 转金 入金
 */
public class AccessFragment extends BaseFragment {
    private List<String> items;
    private View rootView;

    private Button okButton;

    /**
     * Created in the field initializer, so it exists before initViews attaches it to the OK
     * button.
     */
    private OnClickListener okListener = new AccessOkClickListener(this);

    EditText passwordEdit;
    EditText amountEdit;

    public AccessFragment() {

    }

    private void initData() {
    }

    private void initViews() {
        passwordEdit = (EditText) rootView.findViewById(R.id.w_capital_pw);
        amountEdit = (EditText) rootView.findViewById(R.id.w_edt_money);
        // The amount field gets a custom key listener that is given this fragment, so key handling
        // for the amount lives in that class.
        amountEdit.setKeyListener(new AmountKeyListener(this));

        okButton = (Button) rootView.findViewById(R.id.b_ok_id);
        okButton.setOnClickListener(okListener);
    }

    public void loadData() {
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = inflater.inflate(R.layout.access_fragment, container, false);
        items = new ArrayList<>();
        initViews();
        loadData();
        return rootView;
    }

    @Override
    public void onStatusChanged(String code) {
        ((BaseActivity) getActivity()).dismissProgress();
        // The code must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException after the dialog is already closed. The generic text is looked up
        // once and reused by the -5020 branch and the fallback branch.
        String text = CommonUtils.getResultMessage(Integer.valueOf(code));
        if (Integer.valueOf(code) == 1) {
            showMessage(getActivity(), R.string.rjsq, "入金成功");

            // Only the success code clears the inputs, so a failed attempt keeps what the user
            // typed.
            amountEdit.setText("");
            passwordEdit.setText("");

        } else if (Integer.valueOf(code) == -16) {
            showMessage(getActivity(), R.string.rjsq, "资金密码错误");
        } else if (Integer.valueOf(code) == -5020) {
            // For -5020, a non-empty bank reply stored in the shared gold data replaces the
            // generic text; an empty one falls back to it.
            if (GlobalApplication.getInstance().getToGoldData().getBankBack().equals("")) {
                showMessage(getActivity(), R.string.rjsq, text);
            } else {
                showMessage(getActivity(), R.string.rjsq, GlobalApplication.getInstance().getToGoldData().getBankBack());
            }

        } else {
            showMessage(getActivity(), R.string.rjsq, text);
        }

    }

}
