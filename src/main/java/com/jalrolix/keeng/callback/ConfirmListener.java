/*
 * Two-outcome callback: implementers handle onConfirm and onCancel, and neither takes arguments.
 */
package com.jalrolix.keeng.callback;

public interface ConfirmListener {
    void onConfirm();
    void onCancel();
}
