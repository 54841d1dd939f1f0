/*
 * Stand-in for the host platform's RepositoryOperationService: the status values of an
 * operation's result.
 */
package atg.remote.assetmanager.operations.service;

public class RepositoryOperationService {

  public static final String STATUS_NO_SUCCESS = "noSuccess";
}
