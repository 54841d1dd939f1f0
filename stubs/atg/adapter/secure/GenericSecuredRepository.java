/*
 * Stand-in for the host platform's secured repository: a repository component that wraps another
 * (the repository property) and passes every call to it. Access control is not rebuilt, so the
 * items are the wrapped repository's own.
 */
package atg.adapter.secure;

import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;

public class GenericSecuredRepository extends GenericService implements MutableRepository {

  private MutableRepository mRepository;

  public MutableRepository getRepository() { return mRepository; }
  public void setRepository(MutableRepository pRepository) { mRepository = pRepository; }

  public String getRepositoryName() { return mRepository.getRepositoryName(); }

  public RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException {
    return mRepository.getItem(pId, pDescriptorName);
  }

  public RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException {
    return mRepository.getItemDescriptor(pName);
  }

  public String[] getItemDescriptorNames() { return mRepository.getItemDescriptorNames(); }

  public RepositoryView getView(String pName) throws RepositoryException { return mRepository.getView(pName); }

  public String getDefaultViewName() { return mRepository.getDefaultViewName(); }

  public MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName) throws RepositoryException {
    return mRepository.getItemForUpdate(pId, pDescriptorName);
  }

  public MutableRepositoryItem createItem(String pDescriptorName) throws RepositoryException {
    return mRepository.createItem(pDescriptorName);
  }

  public MutableRepositoryItem createItem(String pId, String pDescriptorName) throws RepositoryException {
    return mRepository.createItem(pId, pDescriptorName);
  }

  public RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException {
    return mRepository.addItem(pItem);
  }

  public void updateItem(MutableRepositoryItem pItem) throws RepositoryException { mRepository.updateItem(pItem); }

  public void removeItem(String pId, String pDescriptorName) throws RepositoryException {
    mRepository.removeItem(pId, pDescriptorName);
  }
}
