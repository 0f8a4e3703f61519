package com.taldevan.jctx.mmi.fragment;

import android.view.View;

/**
 * The statement title and its arrow both show the statement.
 */
class AboutClickListener implements View.OnClickListener {
    final AboutFragment fragment;

    AboutClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showStatement();
    }
}
