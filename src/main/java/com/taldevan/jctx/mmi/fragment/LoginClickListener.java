package com.taldevan.jctx.mmi.fragment;

import android.view.View;

import com.taldevan.jctx.R;

/**
 * Login button: looks up the proxy addresses, then logs in. Trader button: back to the trader
 * list. The delete buttons clear their edit.
 */
class LoginClickListener implements View.OnClickListener {
    final BaseLoginFragment fragment;

    LoginClickListener(BaseLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guestLand:
                fragment.loginStatus = 0;
                fragment.proxyIndex = 0;
                fragment.requestProxyAddress();
                break;
            case R.id.guestTrader:
                fragment.popBackStack();
                break;
            case R.id.guest_delete1:
                fragment.nameEdit.setText("");
                fragment.clearNameButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.guest_delete2:
                fragment.passwordEdit.setText("");
                fragment.clearPasswordButton.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
}
