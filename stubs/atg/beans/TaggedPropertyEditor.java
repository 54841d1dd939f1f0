/*
 * Stand-in for the host platform's TaggedPropertyEditor: an editor offering a fixed list of tags
 * (the texts shown), each standing for a value.
 */
package atg.beans;

import java.beans.PropertyEditorSupport;
import java.util.Arrays;

public class TaggedPropertyEditor extends PropertyEditorSupport {

  private final String[] mTags;
  private final String[] mValues;

  public TaggedPropertyEditor(String[] pTags, String[] pValues) {
    mTags = pTags;
    mValues = pValues;
  }

  @Override
  public String[] getTags() { return mTags; }

  /** Takes the value of the tag; a text that is no tag is taken as a value. */
  @Override
  public void setAsText(String pText) {
    int index = Arrays.asList(mTags).indexOf(pText);
    setValue(index < 0 ? pText : mValues[index]);
  }
}
