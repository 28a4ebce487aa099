/*
 * Wraps a caller-supplied View in a plain Dialog that sits at the bottom of the window, full width
 * and as tall as its content. The view is held in a field, and onCreateDialog reads it each time
 * the dialog is built. This makes newInstance or setContentView a required call before show.
 */
package com.ralreza.prototype.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sheet sliding up from the bottom of the screen with the given content view.
 */
public class ActionSheet extends DialogFragment {
    /**
     * This is a plain field and is not stored in the fragment arguments, so it is set only by
     * newInstance or setContentView.
     */
    private View mContentView;

    public static ActionSheet newInstance(View contentView) {
        ActionSheet sheet = new ActionSheet();
        sheet.mContentView = contentView;
        return sheet;
    }

    /**
     * Replaces the view and also sets whether back or an outside touch may cancel the sheet. It
     * takes effect the next time the dialog is built.
     */
    public void setContentView(View contentView, boolean cancelable) {
        mContentView = contentView;
        setCancelable(cancelable);
    }

    /**
     * Uses a fixed tag, so the sheet can be found by "ActionSheet" in the FragmentManager.
     */
    public void show(FragmentManager manager) {
        show(manager, "ActionSheet");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // A View can have only one parent, and adding a view that still has one throws
        // IllegalStateException. Detaching it first lets the same view be shown again after an
        // earlier dialog.
        if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        dialog.setContentView(mContentView);
        // getWindow is read after setContentView. Gravity BOTTOM pins the window to the screen's
        // foot, and MATCH_PARENT by WRAP_CONTENT makes it full width but only as tall as the view.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
