package com.zennotec.appicon;

public final class R {
    private R() {
    }
}
