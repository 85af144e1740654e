// Stand-in for the QQ Connect SDK's IUiListener: what a QQ request answers with.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
