// Master SDK stand-in: error info.
package com.cs.master.entity;

public class CSMasterErrorInfo {
    private final String errorMsg;

    public CSMasterErrorInfo(int errorCode, String errorMsg) { this.errorMsg = errorMsg; }

    public String getErrorMsg() { return errorMsg; }
}
