/*
 * Stand-in for the host platform's ServiceMap: a map of names to components, filled by the
 * registry stand-in from a key=/component/path list.
 */
package atg.nucleus;

import java.util.HashMap;

public class ServiceMap extends HashMap<Object, Object> {
  private static final long serialVersionUID = 1L;
}
