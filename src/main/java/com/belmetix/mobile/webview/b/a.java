/*
 * Subclass of b whose constructors pass the context and a file name, defaulting to
 * "PflxResourceData".
 */
package com.belmetix.mobile.webview.b;

import android.content.Context;

import com.belmetix.mobile.webview.a.b;

/**
 * Resource storage.
 */
public final class a extends b
{
    public a(Context context)
    {
        super(context, "PflxResourceData");
    }

    public a(Context context, String filename)
    {
        super(context, filename);
    }
}
