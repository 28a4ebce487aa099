// Stand-in for the Tencent open SDK's sign-in service (com.tencent.tauth.Tencent), which no package
// registry serves: a sign-in answers cancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
        return 0;
    }
}
