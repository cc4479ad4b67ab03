/*
 * Adds a message display and an operation-success notice to the CompanionDetail state callback.
 */
package com.syberia.dreamway.tourist.view;

import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.tourist.stamp.beans.CompanionDetail;

/**
 *  陪我逛详情
 */
public interface CompanionDetailView extends StateCallback<CompanionDetail>{

    void showMessage(String message);

    void onOperationSuccess();
}
