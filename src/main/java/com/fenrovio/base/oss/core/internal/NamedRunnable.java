package com.fenrovio.base.oss.core.internal;

import java.io.IOException;
import java.util.Locale;

/**
 * A runnable that names its thread while it runs.
 */
public abstract class NamedRunnable implements Runnable {

    public final String name;

    public NamedRunnable(String format, Object... args) {
        this.name = String.format(Locale.US, format, args);
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            execute();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    public abstract void execute() throws IOException;
}
