/*
 * Stand-in for the host platform's profile tools: the profile repository, as configured.
 */
package atg.userprofiling;

import atg.nucleus.GenericService;
import atg.repository.Repository;

public class ProfileTools extends GenericService {

  private Repository mProfileRepository;

  public Repository getProfileRepository() { return mProfileRepository; }
  public void setProfileRepository(Repository pProfileRepository) { mProfileRepository = pProfileRepository; }
}
