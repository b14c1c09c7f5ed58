// Master SDK stand-in: broadcast callback.
package com.cs.master.callback;

public interface CSMasterBroadcastCallBack {
    void onReceiver(android.content.Context context, android.content.Intent intent);
}
