/*
 * Stand-in for the host platform's component registry. It builds components from the
 * configuration layer on the classpath: /a/b/C is read from config/a/b/C.properties, $class is
 * created with its no-arg constructor, every other line is set through its bean setter, and the
 * component is started, cached and returned. An unknown path gives null.
 */
package atg.nucleus;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Nucleus {

  private static final Nucleus sGlobalNucleus = new Nucleus();

  private final Map<String, Object> mComponents = new HashMap<String, Object>();

  public static Nucleus getGlobalNucleus() {
    return sGlobalNucleus;
  }

  /**
   * Returns the component at the given path, creating it from the configuration layer on first use.
   */
  public synchronized Object resolveName(String pName) {
    if (pName == null || pName.length() == 0)
      return null;
    Object component = mComponents.get(pName);
    if (component != null)
      return component;
    Properties config = new Properties();
    // Reads one properties file from the classpath, whereas the platform layers the same path
    // across every configuration directory and supports += appends.
    try (InputStream in = Nucleus.class.getResourceAsStream("/config" + pName + ".properties")) {
      if (in == null)
        return null;
      config.load(in);
      component = Class.forName(config.getProperty("$class").trim()).getConstructor().newInstance();
      mComponents.put(pName, component);
      if (component instanceof GenericService)
        ((GenericService) component).setAbsoluteName(pName);
      // Keys starting with $ other than $class, such as $scope, are ignored, so every component is
      // kept as one global instance.
      for (String property : config.stringPropertyNames()) {
        if (!property.startsWith("$"))
          setProperty(component, property, config.getProperty(property).trim());
      }
      if (component instanceof GenericService)
        ((GenericService) component).doStartService();
      return component;
    }
    catch (Exception e) {
      mComponents.remove(pName);
      throw new IllegalStateException("Cannot create component " + pName, e);
    }
  }

  private void setProperty(Object pComponent, String pProperty, String pValue) throws Exception {
    String setter = "set" + Character.toUpperCase(pProperty.charAt(0)) + pProperty.substring(1);
    for (Method method : pComponent.getClass().getMethods()) {
      if (method.getName().equals(setter) && method.getParameterCount() == 1) {
        method.invoke(pComponent, convert(pValue, method.getParameterTypes()[0]));
        return;
      }
    }
    throw new IllegalArgumentException("No property " + pProperty + " on " + pComponent.getClass().getName());
  }

  private Object convert(String pValue, Class<?> pType) {
    if (pType == String.class || pType == Object.class)
      return pValue;
    if (pType == int.class || pType == Integer.class)
      return Integer.valueOf(pValue);
    if (pType == long.class || pType == Long.class)
      return Long.valueOf(pValue);
    if (pType == double.class || pType == Double.class)
      return Double.valueOf(pValue);
    if (pType == boolean.class || pType == Boolean.class)
      return Boolean.valueOf(pValue);
    if (pType == Class.class) {
      try {
        return Class.forName(pValue);
      }
      catch (ClassNotFoundException e) {
        throw new IllegalArgumentException(e);
      }
    }
    if (pType.isArray()) {
      List<String> values = split(pValue);
      Object array = Array.newInstance(pType.getComponentType(), values.size());
      for (int i = 0; i < values.size(); i++)
        Array.set(array, i, convert(values.get(i), pType.getComponentType()));
      return array;
    }
    if (List.class.isAssignableFrom(pType))
      return new ArrayList<String>(split(pValue));
    if (Map.class.isAssignableFrom(pType)) {
      Map<Object, Object> map = pType == ServiceMap.class ? new ServiceMap()
        : pType == Properties.class ? new Properties() : new HashMap<Object, Object>();
      for (String entry : split(pValue)) {
        int equals = entry.indexOf('=');
        String value = entry.substring(equals + 1).trim();
        map.put(entry.substring(0, equals).trim(), pType == ServiceMap.class ? resolveName(value) : value);
      }
      return map;
    }
    // Component references must be absolute paths here, whereas the platform also resolves names
    // relative to the component's own path.
    return resolveName(pValue);
  }

  private static List<String> split(String pValue) {
    List<String> values = new ArrayList<String>();
    for (String value : Arrays.asList(pValue.split(","))) {
      if (value.trim().length() > 0)
        values.add(value.trim());
    }
    return values;
  }
}
