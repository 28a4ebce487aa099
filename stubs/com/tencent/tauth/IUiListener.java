// Stand-in for the Tencent open SDK's sign-in listener (com.tencent.tauth), which no package registry
// serves: the answer of a sign-in.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onCancel();
}
