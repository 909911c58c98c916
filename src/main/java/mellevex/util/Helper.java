package mellevex.util;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/** Common helpers: a counter, logging to System.err and folder removal. */
public class Helper {
    static AtomicInteger sm_counter = new AtomicInteger();

    /** The next value of one counter shared by the whole JVM. */
    public static int getCounter() {
        return sm_counter.incrementAndGet();
    }

    /** The object's text, "null" for null. */
    public static String toString(Object obj) {
        return String.valueOf(obj);
    }

    public static void DEBUG(String msg) {
        System.err.println("DEBUG " + msg);
    }

    public static void ERRORLOG(String msg) {
        System.err.println("ERROR " + msg);
    }

    public static void ERRORLOG(String msg, String msg2) {
        ERRORLOG(msg + " " + msg2);
    }

    /** Logs the throwable as an error, with its stack trace. */
    public static void defaultCatch(Throwable th) {
        ERRORLOG(th.toString());
        th.printStackTrace();
    }

    /** Logs the calling thread's stack trace as DEBUG. */
    public static void debugTrace() {
        StringBuilder trace = new StringBuilder("trace");
        for (StackTraceElement e : Thread.currentThread().getStackTrace())
            trace.append("\n\tat ").append(e);
        DEBUG(trace.toString());
    }

    /** Removes the file or folder with everything in it.
     * Returns how many files and folders went. */
    public static int removeDirectoryRecursively(String path) {
        File file = new File(path);
        int count = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                count += removeDirectoryRecursively(child.getPath());
        }
        if (file.delete())
            count++;
        return count;
    }
}
