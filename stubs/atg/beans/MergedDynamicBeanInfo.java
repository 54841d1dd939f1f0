/*
 * Stand-in for the host platform's MergedDynamicBeanInfo: the properties of several bean infos
 * as one (the first holding a name wins), described by the first bean info's descriptor.
 */
package atg.beans;

public class MergedDynamicBeanInfo extends PropertyMapBeanInfo<DynamicPropertyDescriptor> {

  private final DynamicBeanInfo[] mBeanInfos;

  public MergedDynamicBeanInfo(DynamicBeanInfo[] pBeanInfos) {
    super(pBeanInfos.length == 0 ? "" : pBeanInfos[0].getBeanDescriptor().getName(),
      pBeanInfos.length == 0 ? null : pBeanInfos[0].getBeanDescriptor().getDisplayName());
    mBeanInfos = pBeanInfos;
    for (DynamicBeanInfo info : pBeanInfos) {
      for (DynamicPropertyDescriptor property : info.getPropertyDescriptors())
        mProperties.putIfAbsent(property.getName(), property);
    }
  }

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
