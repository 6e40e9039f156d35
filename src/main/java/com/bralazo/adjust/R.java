package com.bralazo.adjust;

public final class R {
    private R() {
    }
}
