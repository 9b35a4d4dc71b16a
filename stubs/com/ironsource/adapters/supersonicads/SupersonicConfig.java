// Stand-in for the ironSource mediation SDK (an ad service, not rebuilt): whether offerwall credits
// are handed to the client's listener.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
    private static final SupersonicConfig configObj = new SupersonicConfig();
    private boolean clientSideCallbacks;

    public static SupersonicConfig getConfigObj() {
        return configObj;
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        this.clientSideCallbacks = clientSideCallbacks;
    }

    public boolean getClientSideCallbacks() {
        return clientSideCallbacks;
    }
}
