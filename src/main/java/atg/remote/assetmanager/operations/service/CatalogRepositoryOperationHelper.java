/*
 * Builds the warning text shown before catalog assets are deleted. For each type being deleted, it
 * compares that type's item descriptor with four base types (product, SKU, category and catalog)
 * from the configured catalog tools. A warning is added for each base type the deleted type is, or
 * extends. The catalog tools component must be set before the message is requested, because every
 * base type name is read from it.
 */
package atg.remote.assetmanager.operations.service;

import atg.commerce.catalog.custom.CustomCatalogTools;
import atg.remote.assetmanager.AssetManagerResources;
import atg.remote.assetmanager.common.service.ServiceUtils;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryUtils;

import java.util.Map;

/**
 * Special behavior for deleting catalog assets. Provides warnings when catalog assets are deleted.
 */
public class CatalogRepositoryOperationHelper 
  extends BaseRepositoryOperationServiceHelper{

  public static String CLASS_VERSION = 
    "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/operations/service/CatalogRepositoryOperationHelper.java#2 $$Change: 651448 $";
  
  //-------------------------------------
  // property: CustomCatalogTools   
  //-------------------------------------
  CustomCatalogTools mCatalogTools;

  /**
   * @return the CustomCatalogTools component.
   */
  public CustomCatalogTools getCatalogTools() {
    return mCatalogTools;
  }

  /**
   * @param pCatalogTools the CustomCatalogTools component to set
   */
  public void setCatalogTools(CustomCatalogTools pCatalogTools) {
    mCatalogTools = pCatalogTools;
  }
  
  /**
   * Keys of pTypeNameMap are item type names and values are the display names put into the
   * warnings. The warnings are joined with newlines. An empty map gives "".
   */
  public String getSpecialDeleteConfirmationMessage(Map<String, String> pTypeNameMap) {

    StringBuffer buf = new StringBuffer();
    try {
      // The four base type names are read once, before the loop, and reused for every deleted
      // type.
      String prodTypeName = getCatalogTools().getBaseProductItemType();
      String skuTypeName = getCatalogTools().getBaseSKUItemType();
      String categoryTypeName = getCatalogTools().getBaseCategoryItemType();
      String catalogTypeName = getCatalogTools().getBaseCatalogItemType();
      
      // A type that extends more than one base type gets one warning line for each base type it
      // matches.
      for (String type : pTypeNameMap.keySet()) {
        RepositoryItemDescriptor deleteDesc = 
          ServiceUtils.getItemDescriptor(type, true);

        // The base descriptor is looked up in the deleted type's own repository. If that
        // repository has no such type, the check is skipped.
        RepositoryItemDescriptor prodDesc = 
          deleteDesc.getRepository().getItemDescriptor(prodTypeName);
        if (prodDesc != null) {
          if (RepositoryUtils.isTypeOfItemDesc(deleteDesc, prodDesc)) {
            String msg = AssetManagerResources.format("product.delete.warning", 
                pTypeNameMap.get(type));
            buf.append(msg).append("\n");
          }  
        }
        
        RepositoryItemDescriptor skuDesc = 
          deleteDesc.getRepository().getItemDescriptor(skuTypeName);
        if (skuDesc != null) {
          if (RepositoryUtils.isTypeOfItemDesc(deleteDesc, skuDesc)) {
            String msg = AssetManagerResources.format("sku.delete.warning", 
                pTypeNameMap.get(type));
            buf.append(msg).append("\n");
          }
        }
        
        RepositoryItemDescriptor categoryDesc = 
          deleteDesc.getRepository().getItemDescriptor(categoryTypeName);
        if (categoryDesc != null) {
          if (RepositoryUtils.isTypeOfItemDesc(deleteDesc, categoryDesc)) {
            String msg = AssetManagerResources.format("category.delete.warning", 
                pTypeNameMap.get(type));
            buf.append(msg).append("\n");
          }
        }
        
        RepositoryItemDescriptor catalogDesc = 
          deleteDesc.getRepository().getItemDescriptor(catalogTypeName);
        if (catalogDesc != null) {
          if (RepositoryUtils.isTypeOfItemDesc(deleteDesc, catalogDesc)) {
            String msg = AssetManagerResources.format("catalog.delete.warning", 
                pTypeNameMap.get(type));
            buf.append(msg).append("\n");
          }
        }
      }
    }
    catch (RepositoryException e) {
      // A repository failure ends the loop early, so the text returned holds only the warnings
      // built before the failure.
      if (isLoggingError()) {
        logError(e);
      }
    }
    
    // If no type matched any base type, this returns an empty string rather than null.
    return buf.toString();
  }
}
