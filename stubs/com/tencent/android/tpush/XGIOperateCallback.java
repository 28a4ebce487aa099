// Stand-in for the XG push SDK's operation callback (com.tencent.android.tpush), which no package
// registry serves: the answer of a push-service call.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
