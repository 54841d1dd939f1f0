/*
 * Stand-in for the host platform's MergedDynamicBeanInfo: the properties of several bean infos
 * as one (the first holding a name wins), described by the first bean info's descriptor.
 */
package atg.beans;

import java.util.LinkedHashMap;
import java.util.Map;

public class MergedDynamicBeanInfo implements DynamicBeanInfo {

  private final DynamicBeanInfo[] mBeanInfos;
  private final DynamicBeanDescriptor mBeanDescriptor;
  private final Map<String, DynamicPropertyDescriptor> mProperties = new LinkedHashMap<String, DynamicPropertyDescriptor>();

  public MergedDynamicBeanInfo(DynamicBeanInfo[] pBeanInfos) {
    mBeanInfos = pBeanInfos;
    mBeanDescriptor = new DynamicBeanDescriptor(pBeanInfos.length == 0 ? "" : pBeanInfos[0].getBeanDescriptor().getName());
    if (pBeanInfos.length > 0)
      mBeanDescriptor.setDisplayName(pBeanInfos[0].getBeanDescriptor().getDisplayName());
    for (DynamicBeanInfo info : pBeanInfos) {
      for (DynamicPropertyDescriptor property : info.getPropertyDescriptors())
        mProperties.putIfAbsent(property.getName(), property);
    }
  }

  public DynamicBeanDescriptor getBeanDescriptor() { return mBeanDescriptor; }
  public DynamicPropertyDescriptor[] getPropertyDescriptors() {
    return mProperties.values().toArray(new DynamicPropertyDescriptor[mProperties.size()]);
  }
  public boolean hasProperty(String pName) { return mProperties.containsKey(pName); }
  public String[] getPropertyNames() { return mProperties.keySet().toArray(new String[mProperties.size()]); }
  public DynamicPropertyDescriptor getPropertyDescriptor(String pName) { return mProperties.get(pName); }

  public boolean isInstance(Object pObject) {
    for (DynamicBeanInfo info : mBeanInfos) {
      if (info.isInstance(pObject))
        return true;
    }
    return false;
  }

  public boolean areInstances(DynamicBeanInfo pInfo) {
    for (DynamicBeanInfo info : mBeanInfos) {
      if (info.areInstances(pInfo))
        return true;
    }
    return false;
  }
}
