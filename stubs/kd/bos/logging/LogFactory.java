/* Stand-in for the host platform's log factory (kd.bos.logging): writes through java.util.logging. */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return new Log() {
            public void info(String format, Object... args) {
                write(Level.INFO, format, args);
            }

            public void warn(String format, Object... args) {
                write(Level.WARNING, format, args);
            }

            public void error(String format, Object... args) {
                write(Level.SEVERE, format, args);
            }

            private void write(Level level, String format, Object[] args) {
                if (!logger.isLoggable(level)) {
                    return;
                }
                Throwable thrown = null;
                int count = args == null ? 0 : args.length;
                if (count > 0 && args[count - 1] instanceof Throwable) {
                    thrown = (Throwable) args[count - 1];
                    count--;
                }
                StringBuilder text = new StringBuilder();
                int from = 0;
                for (int i = 0; i < count; i++) {
                    int at = format.indexOf("{}", from);
                    if (at < 0) {
                        break;
                    }
                    text.append(format, from, at).append(args[i]);
                    from = at + 2;
                }
                text.append(format.substring(from));
                logger.log(level, text.toString(), thrown);
            }
        };
    }
}
