/*
 * Stand-in for the host platform's enumerated repository property: a string property whose
 * values come from a fixed list (values="a,b,c" in the item definition file).
 */
package atg.adapter.gsa;

import atg.repository.RepositoryPropertyDescriptor;

public class EnumPropertyDescriptor extends RepositoryPropertyDescriptor {
  private static final long serialVersionUID = 1L;

  private final String[] mEnumeratedValues;

  public EnumPropertyDescriptor(String[] pEnumeratedValues) {
    mEnumeratedValues = pEnumeratedValues;
  }

  public EnumPropertyDescriptor(EnumPropertyDescriptor pOther) {
    super(pOther);
    mEnumeratedValues = pOther.getEnumeratedValues();
  }

  public String[] getEnumeratedValues() {
    return mEnumeratedValues;
  }

  /** The bundle keys of the values: the values themselves. */
  public String[] getEnumeratedResources() {
    return mEnumeratedValues;
  }
}
