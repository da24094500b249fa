package de.welnedor.library.android.debug;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Records uncaught exceptions in the app's own files folder, then hands them on to the handler
 * that was installed before.
 */
public final class CrashTracer implements Thread.UncaughtExceptionHandler {

    /**
     * Name of the file in Context.getFilesDir() that collects the traces.
     */
    private static final String FILE_NAME = "crashtrace.txt";

    private final File traceFile;
    private final Thread.UncaughtExceptionHandler previousHandler;

    private CrashTracer(File traceFile, Thread.UncaughtExceptionHandler previousHandler) {
        this.traceFile = traceFile;
        this.previousHandler = previousHandler;
    }

    /**
     * Installs the tracer as default handler for uncaught exceptions. A tracer installed by an
     * earlier call is replaced, not chained, so each exception is written once.
     */
    public static void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof CrashTracer) current = ((CrashTracer) current).previousHandler;
        File traceFile = new File(context.getApplicationContext().getFilesDir(), FILE_NAME);
        Thread.setDefaultUncaughtExceptionHandler(new CrashTracer(traceFile, current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try (PrintWriter writer = new PrintWriter(new FileWriter(traceFile, true))) {
            writer.println("Thread: " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (previousHandler != null) previousHandler.uncaughtException(thread, throwable);
    }
}
