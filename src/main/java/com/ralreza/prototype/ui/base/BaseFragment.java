/*
 * Inflates the page's layout, binds its views with ButterKnife and parses the route bytes from the
 * arguments. It also gives subclasses a loading HUD overlay, popup tips and a click throttle.
 * mDestroyView tracks whether the view exists: onCreateView clears it, and onDestroyView sets it,
 * hides the HUD and unbinds the views. The HUD is added to the activity's content frame on its
 * first show and removed, not just hidden, by hideHUD, so the next show builds a new one.
 */
package com.ralreza.prototype.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.library.util.NetModel;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.base.ConfigManager;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.data.proto.RouteProto;
import com.ralreza.prototype.ui.component.ActivityController;
import com.ralreza.prototype.ui.widget.LoadingHUD;
import com.ralreza.youqukx.R;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments: inflates getLayoutId(), binds its views through the checked-in
 * _ViewBinding class and reads the route it was opened with from the "arg_route" argument.
 */
public abstract class BaseFragment extends Fragment {
    public static final String ARG_ROUTE = "arg_route";

    // Clicks closer together than this are dropped by checkClickTimeFlag().
    private static final long CLICK_INTERVAL = 500;

    @Inject
    ActivityController activityController;
    @Inject
    HLRouter router;
    @Inject
    ConfigManager configManager;
    @Inject
    CacheManager cacheManager;
    @Inject
    NetModel netModel;

    protected RouteProto.Route route;

    private Unbinder mUnbinder;
    /**
     * Starts true because no view exists until onCreateView.
     */
    private boolean mDestroyView = true;
    private LoadingHUD mHUD;
    /**
     * Time of the last accepted click, in elapsedRealtime milliseconds.
     */
    private long mLastClickTime;

    protected abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The route arrives as a serializable byte array, unlike BaseActivity's byte-array extra;
        // a missing or unparsable value leaves route null.
        byte[] bytes = arguments != null ? (byte[]) arguments.getSerializable(ARG_ROUTE) : null;
        if (bytes != null) {
            try {
                route = RouteProto.Route.parseFrom(bytes);
            } catch (InvalidProtocolBufferException ignored) {
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Cleared only once the view is inflated and bound, so isDestroyView stays true if
        // inflation throws.
        mDestroyView = false;
        return view;
    }

    @Override
    public void onDestroyView() {
        mDestroyView = true;
        // The HUD sits in the activity's content, not in this view, so it must be removed here or
        // it would outlive the page.
        hideHUD();
        // Null when onCreateView never ran; nulled after unbinding so a second call does nothing.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    public AppCompatActivity getMainActivity() {
        return (AppCompatActivity) getActivity();
    }

    protected void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    // Returns true when the back press was used up by this page.
    public boolean onBackPressed() {
        return false;
    }

    protected boolean canSwipeBack() {
        return true;
    }

    protected boolean canAutoRequestPageTips() {
        return false;
    }

    protected boolean isDestroyView() {
        return mDestroyView;
    }

    protected void showHUD() {
        Activity activity = getActivity();
        // A fragment with no activity has no content frame to host the HUD, so nothing is shown.
        if (activity == null) {
            return;
        }
        if (mHUD == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Inflated with attachToRoot false, so the layout params come from the content frame
            // and can be given centre gravity before the view is added.
            mHUD = (LoadingHUD) LayoutInflater.from(activity).inflate(R.layout.layout_loading_hud, content, false);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mHUD.getLayoutParams();
            params.gravity = Gravity.CENTER;
            content.addView(mHUD, params);
        }
        mHUD.setVisibility(View.VISIBLE);
    }

    protected void hideHUD() {
        if (mHUD != null) {
            ((ViewGroup) mHUD.getParent()).removeView(mHUD);
            mHUD = null;
        }
    }

    // A tap on the tip hides it.
    protected void addCancelableTip(View tip) {
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
    }

    // Shows text in a popup below (Gravity.BOTTOM) or above the anchor.
    protected void showTip(View anchor, String text, int gravity, boolean cancelable) {
        TextView tipView = new TextView(anchor.getContext());
        tipView.setText(text);
        final PopupWindow popup = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A cancelable tip closes on a touch outside it or a tap on the tip itself.
        popup.setOutsideTouchable(cancelable);
        if (cancelable) {
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
        }
        if (gravity == Gravity.BOTTOM) {
            popup.showAsDropDown(anchor);
        } else {
            // Offsets the drop-down by minus twice the anchor's height: for a 40 px anchor the tip
            // starts 80 px above the anchor's bottom, which is 40 px above its top.
            popup.showAsDropDown(anchor, 0, -anchor.getHeight() * 2);
        }
    }

    // True when the previous click was less than CLICK_INTERVAL ago: the caller drops the click.
    protected boolean checkClickTimeFlag() {
        long now = SystemClock.elapsedRealtime();
        // With the 500 ms interval, clicks at 1000 and 1300 ms drop the second and leave the
        // reference at 1000, so a click at 1600 ms passes.
        if (now - mLastClickTime < CLICK_INTERVAL) {
            return true;
        }
        // Only accepted clicks move the reference time.
        mLastClickTime = now;
        return false;
    }
}
