/*
 * Stand-in for the host platform's SortDirectives: sort directives in order of precedence.
 */
package atg.repository;

import java.util.ArrayList;
import java.util.List;

public class SortDirectives {

  private final List<SortDirective> mDirectives = new ArrayList<SortDirective>();

  public void addDirective(SortDirective pDirective) {
    mDirectives.add(pDirective);
  }

  public SortDirective[] getDirectives() {
    return mDirectives.toArray(new SortDirective[mDirectives.size()]);
  }
}
