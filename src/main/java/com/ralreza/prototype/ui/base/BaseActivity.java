/*
 * In onCreate, parses the route bytes passed under ARG_BASE_ROUTE, leaving route null when they
 * are missing or unreadable. loadFragment replaces whatever fills the content area with the given
 * fragment.
 */
package com.ralreza.prototype.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.data.proto.RouteProto;

/**
 * Base of the app's activities: reads the route it was opened with and hosts one fragment as
 * its content.
 */
public class BaseActivity extends AppCompatActivity {
    public static final String ARG_BASE_ROUTE = "arg_base_route";

    protected RouteProto.Route route;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        byte[] bytes = getIntent().getByteArrayExtra(ARG_BASE_ROUTE);
        if (bytes != null) {
            try {
                route = RouteProto.Route.parseFrom(bytes);
            } catch (InvalidProtocolBufferException ignored) {
            }
        }
    }

    protected void loadFragment(Fragment fragment) {
        // Placing the fragment in android.R.id.content makes it the whole screen, and
        // onBackPressed in subclasses finds it again by the same id.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }
}
