/*
 * Timer task that, when it fires, marks every partner still in state 1 as failed (state 3). It
 * then posts a setup-complete event carrying an error, no partner config and the completion flag
 * set to true.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class NoPartnersTimeoutTask extends TimerTask {
    public final PartnerController controller;

    public NoPartnersTimeoutTask(PartnerController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Partners still starting are marked as failed
        for (String partnerId : this.controller.partnerProxies.keySet()) {
            BasePartnerProxy partnerProxy = this.controller.partnerProxies.get(partnerId);
            if (partnerProxy != null && partnerProxy.state == 1) {
                partnerProxy.state = 3;
            }
        }
        // After the loop no proxy remains in state 1, which matches the true flag.
        EventBus.getDefault().post(new SetupCompleteEvent(new HeliumAdError("No partner SDKs started successfully", 7), null, true));
    }
}
