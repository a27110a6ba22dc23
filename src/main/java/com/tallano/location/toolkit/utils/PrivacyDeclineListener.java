/*
 * Negative-button handler for the privacy dialog: records refusal for the Context captured at
 * construction, whatever button index is passed.
 */
package com.tallano.location.toolkit.utils;

import android.content.Context;
import android.content.DialogInterface;

final class PrivacyDeclineListener implements DialogInterface.OnClickListener {

    final Context context;

    PrivacyDeclineListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrivacyUtil.updatePrivacyAgree(context, false);
    }

}
