package com.taldevan.jctx.mmi.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the name or password edit shows its delete button; the edit still handles the touch.
 */
class LoginTouchListener implements View.OnTouchListener {
    final BaseLoginFragment fragment;

    LoginTouchListener(BaseLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == fragment.nameEdit)
            fragment.clearNameButton.setVisibility(View.VISIBLE);
        else if (v == fragment.passwordEdit)
            fragment.clearPasswordButton.setVisibility(View.VISIBLE);
        return false;
    }
}
