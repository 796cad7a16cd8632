/* Stand-in for the host platform's logging interface (kd.bos.logging); the host is not available here. */
package kd.bos.logging;

public interface Log {

    void info(String format, Object... args);

    void warn(String format, Object... args);

    void error(String format, Object... args);
}
