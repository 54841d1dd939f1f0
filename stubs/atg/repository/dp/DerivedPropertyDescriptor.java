/*
 * Stand-in for the host platform's derived repository property: a property whose value is
 * derived from other properties.
 */
package atg.repository.dp;

import atg.repository.RepositoryPropertyDescriptor;

public class DerivedPropertyDescriptor extends RepositoryPropertyDescriptor {
  private static final long serialVersionUID = 1L;
}
