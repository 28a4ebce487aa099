package com.ralreza.prototype.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.data.proto.RouteProto;
import com.ralreza.prototype.ui.base.BaseActivity;
import com.ralreza.prototype.ui.fragment.mine.MineFragment;

/**
 * Hosts the mine page, opened by a "profile" route target (the target's bytes in EXTRA_TARGET).
 */
public class MineActivity extends BaseActivity {
    public static final String EXTRA_TARGET = "route_target_bytes";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            RouteProto.RouteTarget target = null;
            byte[] bytes = getIntent().getByteArrayExtra(EXTRA_TARGET);
            if (bytes != null) {
                try {
                    target = RouteProto.RouteTarget.parseFrom(bytes);
                } catch (InvalidProtocolBufferException ignored) {
                }
            }
            loadFragment(MineFragment.newInstance(target));
        }
    }
}
