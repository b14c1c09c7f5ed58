// Master SDK stand-in: result callback.
package com.cs.master.callback;

public interface CSMasterCallBack<T> {
    void onSuccess(T t);

    void onFailed(com.cs.master.entity.CSMasterErrorInfo masterErrorInfo);
}
