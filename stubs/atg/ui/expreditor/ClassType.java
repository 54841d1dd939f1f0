/*
 * Stand-in for the host platform's class type: values of a class (a primitive stands for its
 * wrapper class), one or many.
 */
package atg.ui.expreditor;

public class ClassType extends ExpressionType {
  private static final long serialVersionUID = 1L;

  private final Class mTypeClass;
  private final boolean mMultiValued;

  public ClassType(Class pTypeClass, boolean pMultiValued) {
    mTypeClass = pTypeClass != null && pTypeClass.isPrimitive()
      ? java.lang.invoke.MethodType.methodType(pTypeClass).wrap().returnType() : pTypeClass;
    mMultiValued = pMultiValued;
  }

  public Class getTypeClass() { return mTypeClass; }

  public boolean isMultiValued() { return mMultiValued; }
}
