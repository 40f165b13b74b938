package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK (not served by any registry): the answer of a QQ login or share.
 */
public interface IUiListener {
    void onComplete(Object result);

    void onError(UiError error);

    void onCancel();
}
