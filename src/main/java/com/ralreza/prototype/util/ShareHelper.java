/*
 * Turns share data into a plain-text SEND intent that carries the channel's number as an extra.
 * When sharing, it picks a package from the config by that channel: wechat and timeline use the
 * WeChat package, and qq uses the QQ package. If a package is set and an activity in it resolves
 * the intent, that app starts directly; otherwise the original intent goes through the system
 * chooser.
 */
package com.ralreza.prototype.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreza.prototype.data.proto.ShareProtos;

/**
 * Shares content as text (title and URL) through the app of its channel (the config's package for
 * WeChat or QQ, when installed), else through the system chooser.
 */
public class ShareHelper {
    private static final String EXTRA_CHANNEL = "share_channel";

    private final ShareProtos.ShareConfig mConfig;

    public ShareHelper(ShareProtos.ShareConfig config) {
        mConfig = config;
    }

    public static Intent toShareInfo(ShareProtos.ShareData data) {
        ShareProtos.Share.Content content = data.getContent();
        // Title "T" and url "u" give the text "T\nu"; an empty title gives just "u".
        return new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, content.getTitle())
                .putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(content.getTitle()) ? content.getUrl()
                        : content.getTitle() + "\n" + content.getUrl())
                .putExtra(EXTRA_CHANNEL, data.getChannel().getNumber());
    }

    public void share(Activity activity, Intent info) {
        // forNumber returns null for a number that names no channel, so such an intent gets no
        // package.
        ShareProtos.Channel channel = ShareProtos.Channel.forNumber(info.getIntExtra(EXTRA_CHANNEL, 0));
        String pkg = null;
        if (channel == ShareProtos.Channel.wechat || channel == ShareProtos.Channel.timeline) {
            pkg = mConfig.getWechatPackage();
        } else if (channel == ShareProtos.Channel.qq) {
            pkg = mConfig.getQqPackage();
        }
        Intent intent = new Intent(info).setPackage(TextUtils.isEmpty(pkg) ? null : pkg);
        if (intent.getPackage() != null && intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(info, null));
        }
    }
}
