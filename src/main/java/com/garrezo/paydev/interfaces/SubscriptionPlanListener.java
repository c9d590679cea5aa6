/*
 * Callback pair whose end hook gives success, verify status, message and an ItemSubscriptionPlan
 * list of plans.
 */
package com.garrezo.paydev.interfaces;

import com.garrezo.paydev.item.ItemSubscriptionPlan;

import java.util.ArrayList;

public interface SubscriptionPlanListener {
    void onStart();
    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSubscriptionPlan> arrayList);
}
