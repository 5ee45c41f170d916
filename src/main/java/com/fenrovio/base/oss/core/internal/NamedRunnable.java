package com.fenrovio.base.oss.core.internal;

import java.io.IOException;
import java.util.Locale;

/**
 * A runnable carrying the name its thread takes while it runs.
 */
public abstract class NamedRunnable implements Runnable {

    public final String name;

    public NamedRunnable(String format, Object... args) {
        this.name = String.format(Locale.US, format, args);
    }

    public abstract void execute() throws IOException;
}
