/*
 * Builds a dialog anchored to the bottom of the window once, at construction, and shows it on
 * request. For every channel in the bar info it adds a button whose click closes the dialog and
 * hands a SEND intent, made from the bar's content and that channel, to a ShareHelper built from
 * the config. When the info has a non-empty link, a last button closes the dialog and passes the
 * link to the router.
 */
package com.ralreza.prototype.ui.widget.share;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.data.proto.ShareProtos;
import com.ralreza.prototype.util.ShareHelper;

/**
 * The share bar at the bottom of a page: one button per channel the bar offers, which shares the
 * bar's content there, and a link button when the bar has a link.
 */
public class ShareToolBar {
    private final Dialog mDialog;

    public ShareToolBar(final Activity activity, final ShareProtos.ShareBarInfo info,
                        ShareProtos.ShareConfig config, final HLRouter router) {
        mDialog = new Dialog(activity);
        final ShareHelper helper = new ShareHelper(config);
        LinearLayout layout = new LinearLayout(activity);
        for (final ShareProtos.Channel channel : info.getChannelsList()) {
            Button button = new Button(activity);
            // The label is the channel's enum constant name as declared in the proto.
            button.setText(channel.name());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    helper.share(activity, ShareHelper.toShareInfo(ShareProtos.ShareData.newBuilder()
                            .setContent(info.getContent()).setChannel(channel).build()));
                }
            });
            layout.addView(button);
        }
        if (!TextUtils.isEmpty(info.getLink())) {
            Button button = new Button(activity);
            button.setText("...");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    router.openUrl(activity, info.getLink());
                }
            });
            layout.addView(button);
        }
        mDialog.setContentView(layout);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public void show() {
        mDialog.show();
    }
}
