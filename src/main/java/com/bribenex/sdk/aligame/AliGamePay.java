/*
 * Implements IPay for this channel by forwarding each pay request to the shared AliGameSdk
 * instance, along with the Activity given at construction.
 */
package com.bribenex.sdk.aligame;

import android.app.Activity;

import com.bribenex.sdk.IPay;
import com.bribenex.sdk.PayParams;

public class AliGamePay implements IPay {

    final private Activity context;

    public AliGamePay(Activity context) {
        this.context = context;
    }

    @Override
    public void pay(PayParams params) {
        AliGameSdk.getInstance().pay(context, params);
    }

    @Override
    public void buyVip() {
        //No Action
    }
}
