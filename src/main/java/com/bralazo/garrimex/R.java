package com.bralazo.garrimex;

public final class R
{
    private R()
    {
    }
}
