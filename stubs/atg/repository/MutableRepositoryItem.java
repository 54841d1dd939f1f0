/*
 * Stand-in for the host platform's MutableRepositoryItem interface.
 */
package atg.repository;

public interface MutableRepositoryItem extends RepositoryItem {

  void setPropertyValue(String pName, Object pValue);
}
