/*
 * Stand-in for the host platform's catalog tools: the item types of the catalog repository that
 * are products and SKUs, as configured, and their bean infos (item descriptors) by type name.
 */
package atg.commerce.catalog;

import java.util.LinkedHashMap;
import java.util.Map;

import atg.beans.DynamicBeanInfo;
import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.repository.RepositoryException;

public class CatalogTools extends GenericService {

  private Repository mCatalog;
  private String[] mProductItemTypes;
  private String[] mSKUItemTypes;

  public Repository getCatalog() { return mCatalog; }
  public void setCatalog(Repository pCatalog) { mCatalog = pCatalog; }
  public String[] getProductItemTypes() { return mProductItemTypes; }
  public void setProductItemTypes(String[] pTypes) { mProductItemTypes = pTypes; }
  public String[] getSKUItemTypes() { return mSKUItemTypes; }
  public void setSKUItemTypes(String[] pTypes) { mSKUItemTypes = pTypes; }

  public Map<String, DynamicBeanInfo> getProductBeanInfos() {
    return getBeanInfos(mProductItemTypes);
  }

  public Map<String, DynamicBeanInfo> getSKUBeanInfos() {
    return getBeanInfos(mSKUItemTypes);
  }

  /** A type the catalog does not have is logged and left out. */
  private Map<String, DynamicBeanInfo> getBeanInfos(String[] pTypes) {
    Map<String, DynamicBeanInfo> infos = new LinkedHashMap<String, DynamicBeanInfo>();
    for (String type : pTypes) {
      try {
        if (mCatalog.getItemDescriptor(type) != null)
          infos.put(type, mCatalog.getItemDescriptor(type));
        else
          logError("No item type " + type + " in the catalog");
      }
      catch (RepositoryException e) {
        logError(e);
      }
    }
    return infos;
  }
}
