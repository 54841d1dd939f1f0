/*
 * Stand-in for the host platform's web Utils.
 */
package atg.web;

import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;

public class Utils {

  /** The name of the type's display-name property, or null. */
  public static String getItemDisplayPropertyPath(RepositoryItemDescriptor pDescriptor) {
    RepositoryPropertyDescriptor property = pDescriptor.getDisplayNameProperty();
    return property == null ? null : property.getName();
  }
}
