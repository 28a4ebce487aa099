/*
 * Picks the screen to host from the target string in the launching intent and finishes when none
 * fits. On first creation it matches four targets. article also needs an article extra, which is
 * parsed into an Article; profile takes an optional RouteTarget; hongbao and video take nothing.
 * An unknown target, a missing article extra or bytes that fail to parse all fall through to
 * finish. Back goes to the hosted page first.
 */
package com.ralreza.prototype.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.data.proto.ArticleProtos.Article;
import com.ralreza.prototype.data.proto.RouteProto.RouteTarget;
import com.ralreza.prototype.hongbaolist.HongBaoListFragment;
import com.ralreza.prototype.ui.base.BaseActivity;
import com.ralreza.prototype.ui.base.BaseFragment;
import com.ralreza.prototype.ui.fragment.ArticleFragment;
import com.ralreza.prototype.ui.fragment.mine.MineFragment;
import com.ralreza.prototype.ui.hybrid.ArticleDetailFragmentX;

/**
 * Hosts the fragment screen that an HLRouter route names in HLRouter.EXTRA_TARGET.
 */
public class RouteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After re-creation the fragment manager restores the hosted fragment, so none is loaded
        // again.
        if (savedInstanceState != null) {
            return;
        }
        String target = getIntent().getStringExtra(HLRouter.EXTRA_TARGET);
        try {
            if ("article".equals(target) && getIntent().hasExtra("article")) {
                loadFragment(ArticleDetailFragmentX.newInstance(
                        Article.parseFrom(getIntent().getByteArrayExtra("article"))));
                return;
            }
            if ("profile".equals(target)) {
                byte[] targetBytes = getIntent().getByteArrayExtra("target");
                // With no target extra, the profile screen gets a null target.
                loadFragment(MineFragment.newInstance(targetBytes == null ? null : RouteTarget.parseFrom(targetBytes)));
                return;
            }
            if ("hongbao".equals(target)) {
                loadFragment(HongBaoListFragment.newInstance());
                return;
            }
            if ("video".equals(target)) {
                loadFragment(ArticleFragment.newVideoInstance(null));
                return;
            }
        } catch (InvalidProtocolBufferException ignore) {
        }
        // Reached by every path that loaded nothing, including a parse failure.
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The system back runs only when the page is not a BaseFragment or does not consume the
        // press.
        if (!(fragment instanceof BaseFragment) || !((BaseFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
