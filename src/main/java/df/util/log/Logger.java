/*
 * Declares the level methods v, d, i, w and e, each taking a tag and a message, most also in a
 * form with a throwable, and w also in one with a throwable alone. Two more calls write exceptions
 * to a file. LogUtil routes its d and eout output through d and e.
 */
package df.util.log;

/**
 * Log levels, each with an optional throwable, plus hooks that keep exceptions in a file.
 */
public interface Logger {

    void v(String TAG, String message);

    void v(String TAG, String message, Throwable throwable);

    void d(String TAG, String message);

    void d(String TAG, String message, Throwable throwable);

    void i(String TAG, String message);

    void i(String TAG, String message, Throwable throwable);

    void w(String TAG, String message);

    void w(String TAG, String message, Throwable throwable);

    void w(String TAG, Throwable throwable);

    void e(String TAG, String message);

    void e(String TAG, String message, Throwable throwable);

    void writeExceptionToFile(Throwable throwable);

    void uncaughtExceptionToFile(String fileName);
}
