/*
 * Interface with two button callbacks: positive() for the confirming button and negative() for
 * cancelling.
 */
package com.ixvitro.simplelib.callback;

/**
 * Button callback of the dialogs shown by WidgetTools.
 */
public interface ShowDialogCallback {

    void positive();

    void negative();
}
