/*
 * Stand-in for the host asset editor's CollectionPropertyServiceInfo: what a collection property
 * service keeps between building the paged grid and saving it, the grid's layout and the
 * collection as currently edited (propertyValue).
 */
package atg.remote.assetmanager.editor.service;

import java.util.List;

import atg.remote.assetmanager.editor.model.CollectionPropertyColumnState;
import atg.remote.assetmanager.editor.model.ReferenceCollectionPropertyDescriptorState;

public class CollectionPropertyServiceInfo {

  int pageSize;
  List<CollectionPropertyColumnState> columnInfo;
  ReferenceCollectionPropertyDescriptorState collectionDescriptorInfo;
  Object propertyValue;
}
