// Stands in for the Baidu face SDK's IInitCallback: the answer of its licence check.
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
