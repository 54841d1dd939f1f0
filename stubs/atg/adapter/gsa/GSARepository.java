/*
 * Stand-in for the host platform's SQL repository: an in-memory mutable repository. Its item
 * types come from a plain item definition file in the configuration layer (definitionFile),
 * for example:
 *   <repository>
 *     <item-descriptor name="sku" display-name-property="displayName" super-type="...">
 *       <property name="displayName" data-type="string"/>
 *       <property name="parentProducts" data-type="set" component-item-type="product"/>
 *       <property name="priceList" item-type="priceList"/>
 *     </item-descriptor>
 *   </repository>
 * No SQL: items live in memory for the life of the component.
 */
package atg.adapter.gsa;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;

public class GSARepository extends GenericService implements MutableRepository {

  private String mRepositoryName;
  private String mDefinitionFile;
  private final Map<String, GSAItemDescriptor> mDescriptors = new LinkedHashMap<String, GSAItemDescriptor>();
  private final Map<String, GSAItem> mItems = new LinkedHashMap<String, GSAItem>();
  private int mNextId = 10000;

  public String getRepositoryName() { return mRepositoryName; }
  public void setRepositoryName(String pRepositoryName) { mRepositoryName = pRepositoryName; }

  /** The classpath path of the item definition file, e.g. /config/atg/.../productCatalog.xml. */
  public String getDefinitionFile() { return mDefinitionFile; }
  public void setDefinitionFile(String pDefinitionFile) { mDefinitionFile = pDefinitionFile; }

  @Override
  public void doStartService() throws ServiceException {
    try (InputStream in = GSARepository.class.getResourceAsStream(mDefinitionFile)) {
      NodeList types = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
        .getDocumentElement().getElementsByTagName("item-descriptor");
      for (int i = 0; i < types.getLength(); i++) {
        Element type = (Element) types.item(i);
        mDescriptors.put(type.getAttribute("name"), new GSAItemDescriptor(this, type));
      }
      for (GSAItemDescriptor descriptor : mDescriptors.values())
        descriptor.resolve();
    }
    catch (Exception e) {
      throw new ServiceException(e);
    }
  }

  GSAItemDescriptor getDescriptor(String pName) {
    return mDescriptors.get(pName);
  }

  public RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException {
    return mDescriptors.get(pName);
  }

  public String[] getItemDescriptorNames() {
    return mDescriptors.keySet().toArray(new String[mDescriptors.size()]);
  }

  public String getDefaultViewName() {
    return mDescriptors.isEmpty() ? null : mDescriptors.keySet().iterator().next();
  }

  public RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException {
    GSAItem item = mItems.get(pId);
    return item != null && getTypeDescriptor(pDescriptorName).areInstances(item.getItemDescriptor()) ? item : null;
  }

  public MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName) throws RepositoryException {
    return (MutableRepositoryItem) getItem(pId, pDescriptorName);
  }

  public MutableRepositoryItem createItem(String pDescriptorName) throws RepositoryException {
    return createItem(null, pDescriptorName);
  }

  public synchronized MutableRepositoryItem createItem(String pId, String pDescriptorName) throws RepositoryException {
    // Without an id, the id comes from a counter kept only in this component, starting at 10000,
    // so generated ids start over each time the component starts; the platform's repository takes
    // new ids from its id generator service instead.
    return new GSAItem(pId != null ? pId : String.valueOf(mNextId++), getTypeDescriptor(pDescriptorName));
  }

  public synchronized RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException {
    if (mItems.containsKey(pItem.getRepositoryId()))
      throw new RepositoryException("Duplicate item id " + pItem.getRepositoryId());
    ((GSAItem) pItem).setTransient(false);
    mItems.put(pItem.getRepositoryId(), (GSAItem) pItem);
    return pItem;
  }

  /** Items are edited in place, so there is nothing more to write. */
  public void updateItem(MutableRepositoryItem pItem) throws RepositoryException {
    if (getItem(pItem.getRepositoryId(), pItem.getItemDescriptor().getItemDescriptorName()) == null)
      throw new RepositoryException("No item " + pItem.getRepositoryId());
  }

  public synchronized void removeItem(String pId, String pDescriptorName) throws RepositoryException {
    if (getItem(pId, pDescriptorName) == null)
      throw new RepositoryException("No item " + pId + " of type " + pDescriptorName);
    mItems.remove(pId);
  }

  public RepositoryView getView(String pName) throws RepositoryException {
    final GSAItemDescriptor descriptor = getTypeDescriptor(pName);
    return new RepositoryView() {
      public String getViewName() { return descriptor.getItemDescriptorName(); }
      public RepositoryItemDescriptor getItemDescriptor() { return descriptor; }
      public QueryBuilder getQueryBuilder() { return new QueryBuilder(); }
      public RepositoryItem[] executeQuery(Query pQuery) {
        List<RepositoryItem> found = new ArrayList<RepositoryItem>();
        for (GSAItem item : new ArrayList<GSAItem>(mItems.values())) {
          if (descriptor.areInstances(item.getItemDescriptor()) && pQuery.matches(item))
            found.add(item);
        }
        return found.isEmpty() ? null : found.toArray(new RepositoryItem[found.size()]);
      }
    };
  }

  private GSAItemDescriptor getTypeDescriptor(String pName) throws RepositoryException {
    GSAItemDescriptor descriptor = mDescriptors.get(pName);
    if (descriptor == null)
      throw new RepositoryException("No item type " + pName + " in " + getAbsoluteName());
    return descriptor;
  }
}
