/*
 * Stand-in for the host asset manager's context of a browse request. Its settings are not used
 * here.
 */
package atg.remote.assetmanager.browse.service;

public class BrowseContext {
}
