/*
 * Stand-in for the host platform's RepositoryUtils.
 */
package atg.repository;

public class RepositoryUtils {

  /** True when the descriptor is the type or one of its sub-types. */
  public static boolean isTypeOfItemDesc(RepositoryItemDescriptor pDescriptor, RepositoryItemDescriptor pType)
    throws RepositoryException {
    return pDescriptor != null && pType != null && pType.areInstances(pDescriptor);
  }
}
