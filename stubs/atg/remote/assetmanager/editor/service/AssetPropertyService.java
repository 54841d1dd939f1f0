/*
 * Stand-in for the host asset editor's AssetPropertyService: the service of one property of the
 * edited asset, which builds its state and checks and applies the UI's update of it.
 */
package atg.remote.assetmanager.editor.service;

import atg.beans.DynamicPropertyDescriptor;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.web.viewmapping.MappedPropertyView;

public interface AssetPropertyService {

  PropertyState createPropertyState(AssetEditorInfo pEditorInfo, DynamicPropertyDescriptor pPropertyDescriptor,
                                    MappedPropertyView pPropertyView);

  boolean isModifiedPropertyUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pUpdate);

  void validatePropertyUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pUpdate);

  void applyPropertyUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pUpdate);
}
