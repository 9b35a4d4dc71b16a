// Stand-in for the ironSource mediation SDK (an ad service, not rebuilt): an error code (the message is not kept).
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int errorCode;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
