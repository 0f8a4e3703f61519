package com.taldevan.jctx.mmi.fragment;

import com.taldevan.jctx.business.global.BaseActivity;

/**
 * Answer of GetProxyAddressByCIDAndType, which has the same form as the CID lookup's.
 */
class TypeProxyResponseListener extends CidProxyResponseListener {

    TypeProxyResponseListener(BaseLoginFragment fragment, BaseActivity activity) {
        super(fragment, activity);
    }
}
