/*
 * Stand-in for the host platform's repository item set token: items picked in an asset picker of
 * the given repository and item type, their ids as one delimited string (see ListSupportUtils).
 */
package atg.web.expreditor.targeting;

import atg.ui.expreditor.TokenExpression;

public class RepositoryItemSetExpression extends TokenExpression {
  private static final long serialVersionUID = 1L;

  private String mItemSetRepository;
  private String mItemSetItemType;
  private Boolean mAllowMulti;

  public String getItemSetRepository() { return mItemSetRepository; }
  public void setCoercableItemSetRepository(String pRepository) { mItemSetRepository = pRepository; }
  public String getItemSetItemType() { return mItemSetItemType; }
  public void setCoercableItemSetItemType(String pItemType) { mItemSetItemType = pItemType; }
  /** Whether the picker lets the user pick more than one item. */
  public boolean isAllowMulti() { return Boolean.TRUE.equals(mAllowMulti); }
  public void setCoercableAllowMulti(Boolean pAllowMulti) { mAllowMulti = pAllowMulti; }

  /** The ids picked, or null when none is. */
  public String getText() {
    Object value = getValue();
    return value == null || value.toString().length() == 0 ? null : value.toString();
  }

  /** What the picker picks: the item type, or null when it has none. */
  public String getDescription() {
    return mItemSetItemType;
  }
}
