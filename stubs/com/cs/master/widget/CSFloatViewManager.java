// Master SDK stand-in: float view; this stand-in shows none.
package com.cs.master.widget;

public class CSFloatViewManager {
    private static final CSFloatViewManager instance = new CSFloatViewManager();

    public static CSFloatViewManager getInstance() { return instance; }

    public void destroyFloatView(android.content.Context context) { }
}
