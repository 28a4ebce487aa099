/*
 * Shows a submitted task's result as an alert. The response is kept as bytes in the fragment
 * arguments and parsed back whenever the dialog is built, so a re-created dialog shows the same
 * result. The title is the response message, the body formats the award with the gold unit string,
 * and OK just closes the dialog.
 */
package com.ralreza.prototype.hongbaolist;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.data.proto.ReadTaskProto;
import com.ralreza.prototype.ui.component.CommentPresenter;
import com.ralreza.youqukx.R;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;

/**
 * Shows the result of a submitted reading task: the server's message and the award.
 */
public class ResultDialog extends DialogFragment {
    private static final String ARG_RESULT = "arg_result";

    @Inject
    CommentPresenter commentPresenter;
    @Inject
    EventBus eventBus;
    @Inject
    CacheManager cacheManager;
    @Inject
    HLRouter router;

    public static ResultDialog newInstance(ReadTaskProto.SubmitTaskResponse response) {
        Bundle arguments = new Bundle();
        // Stored as bytes so the arguments alone are enough to rebuild the dialog after
        // re-creation.
        arguments.putByteArray(ARG_RESULT, response.toByteArray());
        ResultDialog dialog = new ResultDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        // Fields are injected before super.onAttach, as in the app's fragments.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ReadTaskProto.SubmitTaskResponse response;
        try {
            response = ReadTaskProto.SubmitTaskResponse.parseFrom(getArguments().getByteArray(ARG_RESULT));
        } catch (InvalidProtocolBufferException e) {
            // Unreadable bytes fall back to the default response, so the dialog still shows, with
            // an empty title and a default award.
            response = ReadTaskProto.SubmitTaskResponse.getDefaultInstance();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(response.getMsg())
                .setMessage(getString(R.string.read_result_award, response.getAward(),
                        getString(R.string.fragment_article_login_header_unit_gold)))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
