/*
 * Stand-in for the host platform's default order class, whose bean properties rules can name.
 */
package atg.commerce.order;

public class OrderImpl {

  private String mId;
  private String mProfileId;

  public String getId() { return mId; }
  public void setId(String pId) { mId = pId; }
  public String getProfileId() { return mProfileId; }
  public void setProfileId(String pProfileId) { mProfileId = pProfileId; }
}
