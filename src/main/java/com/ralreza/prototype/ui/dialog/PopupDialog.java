/*
 * Shows a one-picture dialog built in code from a vertical LinearLayout: the picture comes first,
 * then an optional close icon when closeRes is non-zero. The resource ids go in the arguments, but
 * the listener and the outside-touch flag are plain fields set by show. Each of the dialog's
 * clicks, cancels, and dismissals calls the listener without a null check, so show needs a
 * non-null listener.
 */
package com.ralreza.prototype.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A picture popup: a click on the picture confirms, the close button (when given) cancels.
 */
public class PopupDialog extends DialogFragment {
    private static final String ARG_IMAGE = "image";
    private static final String ARG_CLOSE = "close";

    /**
     * Set only by show and not kept in the arguments.
     */
    private Listener listener;
    /**
     * Read in onCreateView and applied to the dialog there.
     */
    private boolean outside;

    public interface Listener {
        void onConfirm(PopupDialog dialog);

        void onDismiss(PopupDialog dialog);

        void onCancel(PopupDialog dialog);
    }

    /**
     * @param imageRes   the picture
     * @param closeRes   close button icon, 0 for none
     * @param cancelable whether back cancels
     * @param outside    whether a touch outside cancels
     */
    public static void show(FragmentManager fm, int imageRes, int closeRes, boolean cancelable,
                            boolean outside, Listener listener) {
        // The picture and close ids go in the arguments and are read back in onCreateView.
        // cancelable goes straight to the DialogFragment.
        PopupDialog dialog = new PopupDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE, imageRes);
        args.putInt(ARG_CLOSE, closeRes);
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);
        dialog.listener = listener;
        dialog.outside = outside;
        dialog.show(fm, "PopupDialog");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // getDialog returns the Dialog that DialogFragment created before asking for the view, so
        // the outside-touch rule can be set here.
        getDialog().setCanceledOnTouchOutside(outside);
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(inflater.getContext());
        image.setImageResource(getArguments().getInt(ARG_IMAGE));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming does not dismiss. Closing the dialog is left to the listener.
                listener.onConfirm(PopupDialog.this);
            }
        });
        layout.addView(image);
        // A value of 0 (the Bundle default) means no close icon is added.
        int closeRes = getArguments().getInt(ARG_CLOSE);
        if (closeRes != 0) {
            ImageView close = new ImageView(inflater.getContext());
            close.setImageResource(closeRes);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon reports onCancel directly but does not dismiss the dialog.
                    // The listener must close it.
                    listener.onCancel(PopupDialog.this);
                }
            });
            layout.addView(close);
        }
        return layout;
    }

    /**
     * Runs when back or an outside touch cancels the dialog. The listener then gets onCancel, just
     * as from the close icon.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onCancel(this);
    }

    /**
     * Runs on every dismissal, whatever its cause, after any onCancel from the same close.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        listener.onDismiss(this);
    }
}
