/*
 * Stand-in for the host platform's ClassLoggingFactory: one logger per class.
 */
package atg.nucleus.logging;

import java.util.HashMap;
import java.util.Map;

public class ClassLoggingFactory {

  private static final ClassLoggingFactory sFactory = new ClassLoggingFactory();

  private final Map<Class, ApplicationLoggingImpl> mLoggers = new HashMap<Class, ApplicationLoggingImpl>();

  public static ClassLoggingFactory getFactory() {
    return sFactory;
  }

  public synchronized ApplicationLoggingImpl getLoggerForClass(Class pClass) {
    return mLoggers.computeIfAbsent(pClass, c -> new ApplicationLoggingImpl(c.getName()));
  }
}
