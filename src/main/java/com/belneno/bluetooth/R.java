package com.belneno.bluetooth;

public final class R {
    private R() {}
}
