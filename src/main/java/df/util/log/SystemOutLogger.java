/*
 * Logger that prints each message to standard output as "TAG : message", using ", error : " in
 * place of " : " for the e methods. One instance is created eagerly in the static block and
 * returned by getInstance, and the constructor is private. When a non-null throwable is given,
 * printStackTrace follows, and it writes to standard error.
 */
package df.util.log;

public class SystemOutLogger implements Logger {

    private static final SystemOutLogger instance;

    static {
        instance = new SystemOutLogger();
    }

    public static SystemOutLogger getInstance() {
        return instance;
    }

    private SystemOutLogger(){}

    @Override
    public void v(String TAG, String message) {
        System.out.println(TAG + " : " + message);
    }

    @Override
    public void v(String TAG, String message, Throwable throwable) {
        System.out.println(TAG + " : " + message);
        if (throwable != null) throwable.printStackTrace();
    }

    /**
     * This overload does nothing, so a throwable passed here alone is never printed. The two file
     * methods at the end are likewise empty and write no file.
     */
    @Override
    public void w(String TAG, Throwable throwable) {
    }

    @Override
    public void d(String TAG, String message) {
        System.out.println(TAG + " : " + message);
    }

    @Override
    public void d(String TAG, String message, Throwable throwable) {
        System.out.println(TAG + " : " + message);
        if (throwable != null) throwable.printStackTrace();
    }

    @Override
    public void i(String TAG, String message) {
        System.out.println(TAG + " : " + message);
    }

    @Override
    public void i(String TAG, String message, Throwable throwable) {
        System.out.println(TAG + " : " + message);
        if (throwable != null) throwable.printStackTrace();
    }

    @Override
    public void w(String TAG, String message) {
        System.out.println(TAG + " : " + message);
    }

    @Override
    public void w(String TAG, String message, Throwable throwable) {
        System.out.println(TAG + " : " + message);
        if (throwable != null) throwable.printStackTrace();
    }

    @Override
    public void e(String TAG, String message) {
        System.out.println(TAG + ", error : " + message);
    }

    @Override
    public void e(String TAG, String message, Throwable throwable) {
        System.out.println(TAG + ", error : " + message);
        if (throwable != null) throwable.printStackTrace();
    }

    @Override
    public void writeExceptionToFile(Throwable throwable) {

    }

    @Override
    public void uncaughtExceptionToFile(String fileName) {

    }
}
