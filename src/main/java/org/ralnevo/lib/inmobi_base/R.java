package org.ralnevo.lib.inmobi_base;

public final class R {

    private R() { }
}
