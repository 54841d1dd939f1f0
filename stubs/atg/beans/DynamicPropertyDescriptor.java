/*
 * Stand-in for the host platform's DynamicPropertyDescriptor: a property's name, type, component
 * type, flags and property editor class.
 */
package atg.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.Collection;
import java.util.Locale;

public class DynamicPropertyDescriptor extends SerializableFeatureDescriptor {
  private static final long serialVersionUID = 1L;

  private Class mPropertyType;
  private Class mComponentPropertyType;
  private Class mPropertyEditorClass;
  private boolean mReadable = true;
  private boolean mWritable = true;

  public DynamicPropertyDescriptor() {
  }

  public DynamicPropertyDescriptor(String pName) {
    setName(pName);
  }

  public DynamicPropertyDescriptor(DynamicPropertyDescriptor pOther) {
    super(pOther);
    mPropertyType = pOther.getPropertyType();
    mComponentPropertyType = pOther.getComponentPropertyType();
    mPropertyEditorClass = pOther.getPropertyEditorClass();
    mReadable = pOther.isReadable();
    mWritable = pOther.isWritable();
  }

  public Class getPropertyType() { return mPropertyType; }
  public void setPropertyType(Class pPropertyType) { mPropertyType = pPropertyType; }
  public Class getComponentPropertyType() {
    if (mComponentPropertyType == null && mPropertyType != null && mPropertyType.isArray())
      return mPropertyType.getComponentType();
    return mComponentPropertyType;
  }
  public void setComponentPropertyType(Class pComponentPropertyType) { mComponentPropertyType = pComponentPropertyType; }
  public Class getPropertyEditorClass() { return mPropertyEditorClass; }
  public void setPropertyEditorClass(Class pPropertyEditorClass) { mPropertyEditorClass = pPropertyEditorClass; }
  public boolean isReadable() { return mReadable; }
  public void setReadable(boolean pReadable) { mReadable = pReadable; }
  public boolean isWritable() { return mWritable; }
  public void setWritable(boolean pWritable) { mWritable = pWritable; }

  /** True for array and collection properties. */
  public boolean isMultiValued() {
    return mPropertyType != null && (mPropertyType.isArray() || Collection.class.isAssignableFrom(mPropertyType));
  }

  /** The bean info of the property's type, or of its component type when it is multi-valued. */
  public DynamicBeanInfo getPropertyBeanInfo() throws IntrospectionException {
    Class type = isMultiValued() ? getComponentPropertyType() : getPropertyType();
    return type == null ? null : DynamicBeans.getBeanInfoFromType(type);
  }

  /** An instance of the configured editor class, else the JDK's editor for the type. */
  public PropertyEditor createPropertyEditor() {
    try {
      if (mPropertyEditorClass != null)
        return (PropertyEditor) mPropertyEditorClass.getConstructor().newInstance();
    }
    catch (ReflectiveOperationException e) {
      return null;
    }
    return mPropertyType == null ? null : PropertyEditorManager.findEditor(mPropertyType);
  }

  /**
   * The locale is ignored here, so this gives the same editor as createPropertyEditor, unlike the
   * platform, where the editor is chosen for the given locale.
   */
  public PropertyEditor createLocalePropertyEditor(Locale pLocale) {
    return createPropertyEditor();
  }
}
