// Stand-in for the Tencent QQ open SDK: IUiListener (result of a QQ share or sign-in).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
