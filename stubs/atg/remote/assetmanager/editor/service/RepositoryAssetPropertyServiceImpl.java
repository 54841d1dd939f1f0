/*
 * Stand-in for the host asset editor's RepositoryAssetPropertyServiceImpl, the property service
 * of a repository item asset: the state of a property from the asset (items as asset URIs), the
 * update of a property on the asset for update through convertValue (asset URIs back to items,
 * text and numbers to the property's type), whether an update changes the asset, and the paged
 * collection editor's adds and removes on the collection kept in the editor's
 * CollectionPropertyServiceInfo.
 */
package atg.remote.assetmanager.editor.service;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import atg.beans.DynamicPropertyDescriptor;
import atg.nucleus.GenericService;
import atg.remote.assetmanager.editor.model.PropertyDescriptorState;
import atg.remote.assetmanager.editor.model.PropertyState;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryPropertyDescriptor;
import atg.service.asset.AssetResolverException;
import atg.service.asset.AssetUtils;
import atg.web.util.AssetUtil;
import atg.web.viewmapping.MappedPropertyView;

public class RepositoryAssetPropertyServiceImpl extends GenericService implements AssetPropertyService {

  /** The state of the described property, holding the asset's current value. */
  public PropertyState createPropertyState(AssetEditorInfo pEditorInfo, DynamicPropertyDescriptor pPropertyDescriptor,
                                           MappedPropertyView pPropertyView) {
    PropertyDescriptorState descriptor = new PropertyDescriptorState();
    descriptor.setPropertyName(pPropertyDescriptor.getName());
    descriptor.setDisplayName(pPropertyDescriptor.getDisplayName());
    PropertyState state = new PropertyState();
    state.setDescriptor(descriptor);
    state.setValue(toStateValue(getCurrentValue((RepositoryItem) pEditorInfo.getAssetWrapper().getAsset(),
                                                pPropertyDescriptor.getName())));
    return state;
  }

  public boolean isModifiedPropertyUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pUpdate) {
    return isModifiedPropertyUpdate(pEditorInfo, (RepositoryItem) pEditorInfo.getAssetWrapper().getAsset(), pUpdate);
  }

  /** True when the update's value, converted to the property's type, differs from the item's. */
  protected boolean isModifiedPropertyUpdate(AssetEditorInfo pEditorInfo, RepositoryItem pItem, PropertyUpdate pUpdate) {
    DynamicPropertyDescriptor descriptor = getPropertyDescriptor(pItem, pUpdate.getPropertyName());
    if (descriptor == null)
      return true;
    try {
      return !Objects.equals(convertValue(pUpdate.getPropertyValue(), descriptor.getPropertyType()),
                             getCurrentValue(pItem, pUpdate.getPropertyName()));
    }
    catch (IllegalArgumentException e) {
      return true;
    }
  }

  /**
   * Records an error when the value cannot be converted to the property's type. A Map value is
   * one that a property service shows for several properties; that service checks it.
   */
  public void validatePropertyUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pUpdate) {
    DynamicPropertyDescriptor descriptor =
      getPropertyDescriptor((RepositoryItem) pEditorInfo.getAssetWrapper().getAsset(), pUpdate.getPropertyName());
    if (descriptor == null || pUpdate.getPropertyValue() instanceof java.util.Map)
      return;
    try {
      convertValue(pUpdate.getPropertyValue(), descriptor.getPropertyType());
    }
    catch (IllegalArgumentException e) {
      pEditorInfo.getAssetService().addError(pUpdate.getPropertyName(), e.getMessage());
    }
  }

  /** Sets the converted value on the asset for update and marks the property changed. */
  public void applyPropertyUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pUpdate) {
    MutableRepositoryItem item = (MutableRepositoryItem) getAssetForUpdate(pEditorInfo);
    DynamicPropertyDescriptor descriptor = getPropertyDescriptor(item, pUpdate.getPropertyName());
    if (descriptor == null) {
      logError("No property " + pUpdate.getPropertyName() + " to update in " + item);
      return;
    }
    item.setPropertyValue(pUpdate.getPropertyName(), convertValue(pUpdate.getPropertyValue(), descriptor.getPropertyType()));
    try {
      pEditorInfo.getAssetService().addPropertyChanged(AssetUtils.createAssetURI(item), pUpdate.getPropertyName());
    }
    catch (AssetResolverException e) {
      logError(e);
    }
  }

  /**
   * The value as the property holds it: asset URIs become items, text and numbers the property's
   * type, dates a Timestamp for a timestamp property, a collection a new Set or List.
   */
  protected Object convertValue(Object pValue, Class pClass) {
    if (pValue == null || pClass == null)
      return pValue;
    if (pValue instanceof Collection && Collection.class.isAssignableFrom(pClass)) {
      Collection<Object> converted = Set.class.isAssignableFrom(pClass) ? new HashSet<Object>() : new ArrayList<Object>();
      for (Object element : (Collection) pValue)
        converted.add(element instanceof String ? resolveItemOrKeep((String) element) : element);
      return converted;
    }
    if (pValue instanceof String && RepositoryItem.class.isAssignableFrom(pClass))
      return resolveItem((String) pValue);
    if (pClass == Timestamp.class && pValue instanceof Date && !(pValue instanceof Timestamp))
      return new Timestamp(((Date) pValue).getTime());
    if (pClass.isInstance(pValue))
      return pValue;
    if (pValue instanceof Number && pClass == Integer.class)
      return ((Number) pValue).intValue();
    if (pValue instanceof Number && pClass == Long.class)
      return ((Number) pValue).longValue();
    if (pValue instanceof Number && pClass == Double.class)
      return ((Number) pValue).doubleValue();
    if (pValue instanceof String) {
      if (((String) pValue).length() == 0)
        return null;
      if (pClass == Timestamp.class)
        return Timestamp.valueOf((String) pValue);
      PropertyEditor editor = PropertyEditorManager.findEditor(pClass);
      if (editor != null) {
        editor.setAsText((String) pValue);
        return editor.getValue();
      }
    }
    throw new IllegalArgumentException("Cannot convert " + pValue + " to " + pClass.getName());
  }

  /** The asset as it is changed and saved: a new asset itself, else the repository's item for update. */
  public Object getAssetForUpdate(AssetEditorInfo pEditorInfo) {
    RepositoryItem item = (RepositoryItem) pEditorInfo.getAssetWrapper().getAsset();
    if (item.isTransient())
      return item;
    try {
      return ((MutableRepository) item.getRepository())
        .getItemForUpdate(item.getRepositoryId(), item.getItemDescriptor().getItemDescriptorName());
    }
    catch (RepositoryException e) {
      logError(e);
      return null;
    }
  }

  /** The help text of the named property of the descriptor's item type: its short description. */
  public String getContextHelp(String pPropertyName, RepositoryPropertyDescriptor pPropertyDescriptor,
                               MappedPropertyView pPropertyView, Locale pLocale) {
    DynamicPropertyDescriptor property = pPropertyDescriptor.getItemDescriptor().getPropertyDescriptor(pPropertyName);
    return property == null ? null : property.getShortDescription();
  }

  /** The paged collection editor adds the assets to the collection being edited. */
  public void addCollectionItems(AssetEditorInfo pEditorInfo, String pPropertyName, List<String> pAssetURIs) {
    List<Object> items = getEditedCollection(pEditorInfo, pPropertyName);
    for (String uri : pAssetURIs) {
      RepositoryItem item = resolveItem(uri);
      if (!items.contains(item))
        items.add(item);
    }
  }

  /** The paged collection editor removes the assets from the collection being edited. */
  public void removeCollectionItems(AssetEditorInfo pEditorInfo, String pPropertyName, List<String> pAssetURIs) {
    List<Object> items = getEditedCollection(pEditorInfo, pPropertyName);
    for (String uri : pAssetURIs)
      items.remove(resolveItem(uri));
  }

  private List<Object> getEditedCollection(AssetEditorInfo pEditorInfo, String pPropertyName) {
    CollectionPropertyServiceInfo info =
      (CollectionPropertyServiceInfo) pEditorInfo.getAssetPropertyServiceData().get(pPropertyName);
    if (info == null)
      throw new IllegalStateException("No collection editor open for " + pPropertyName);
    return (List<Object>) info.propertyValue;
  }

  /** The item's value of the property; $id is the repository id, an unknown name has none. */
  private Object getCurrentValue(RepositoryItem pItem, String pPropertyName) {
    if ("$id".equals(pPropertyName))
      return pItem.getRepositoryId();
    return getPropertyDescriptor(pItem, pPropertyName) == null ? null : pItem.getPropertyValue(pPropertyName);
  }

  private static DynamicPropertyDescriptor getPropertyDescriptor(RepositoryItem pItem, String pPropertyName) {
    try {
      return pItem.getItemDescriptor().getPropertyDescriptor(pPropertyName);
    }
    catch (RepositoryException e) {
      return null;
    }
  }

  /** Items go to the UI as asset URIs, a collection of items as a list of URIs. */
  private Object toStateValue(Object pValue) {
    try {
      if (pValue instanceof RepositoryItem)
        return AssetUtils.createAssetURI((RepositoryItem) pValue);
      if (pValue instanceof Collection) {
        List<Object> values = new ArrayList<Object>();
        for (Object element : (Collection) pValue)
          values.add(element instanceof RepositoryItem ? AssetUtils.createAssetURI((RepositoryItem) element) : element);
        return values;
      }
    }
    catch (AssetResolverException e) {
      logError(e);
    }
    return pValue;
  }

  /** The item an asset URI names, or the text itself when it names none. */
  private static Object resolveItemOrKeep(String pValue) {
    try {
      return AssetUtil.getRepositoryItem(pValue);
    }
    catch (AssetResolverException e) {
      return pValue;
    }
  }

  private static RepositoryItem resolveItem(String pURI) {
    try {
      return AssetUtil.getRepositoryItem(pURI);
    }
    catch (AssetResolverException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }
}
