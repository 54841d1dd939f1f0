/*
 * Stand-in for the host platform's repository item: an id, an item type and property values
 * held in memory. Collection properties are live and mutable; a date or timestamp property is
 * kept as a java.sql.Date or java.sql.Timestamp, as a database gives it back.
 */
package atg.adapter.gsa;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import atg.repository.MutableRepositoryItem;
import atg.repository.Repository;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;

public class GSAItem implements MutableRepositoryItem {

  private final String mId;
  private final GSAItemDescriptor mDescriptor;
  private final Map<String, Object> mValues = new HashMap<String, Object>();
  private boolean mTransient = true;

  GSAItem(String pId, GSAItemDescriptor pDescriptor) {
    mId = pId;
    mDescriptor = pDescriptor;
    for (RepositoryPropertyDescriptor property : pDescriptor.getProperties())
      mValues.put(property.getName(), pDescriptor.createDefaultValue(property));
  }

  public String getRepositoryId() { return mId; }

  public RepositoryItemDescriptor getItemDescriptor() { return mDescriptor; }

  public Repository getRepository() { return mDescriptor.getRepository(); }

  public boolean isTransient() { return mTransient; }

  void setTransient(boolean pTransient) { mTransient = pTransient; }

  public String getItemDisplayName() {
    RepositoryPropertyDescriptor property = mDescriptor.getDisplayNameProperty();
    Object name = property == null ? null : mValues.get(property.getName());
    return name == null ? null : name.toString();
  }

  public Object getPropertyValue(String pName) {
    if (!mValues.containsKey(pName)) {
      if ("id".equals(pName))
        return mId;
      throw new IllegalArgumentException("No property " + pName + " in item type " + mDescriptor.getItemDescriptorName());
    }
    return mValues.get(pName);
  }

  public void setPropertyValue(String pName, Object pValue) {
    if (!mValues.containsKey(pName))
      throw new IllegalArgumentException("No property " + pName + " in item type " + mDescriptor.getItemDescriptorName());
    Class type = mDescriptor.getPropertyDescriptor(pName).getPropertyType();
    if (pValue instanceof Date && type == Timestamp.class && pValue.getClass() != Timestamp.class)
      pValue = new Timestamp(((Date) pValue).getTime());
    else if (pValue instanceof Date && type == Date.class && pValue.getClass() != java.sql.Date.class)
      pValue = new java.sql.Date(((Date) pValue).getTime());
    mValues.put(pName, pValue);
  }

  @Override
  public String toString() {
    return mDescriptor.getItemDescriptorName() + ":" + mId;
  }
}
