/*
 * Stand-in for the host asset manager's configuration component, the base of product-specific
 * configurations. Its own settings are not used here.
 */
package atg.remote.assetmanager.configuration;

import atg.nucleus.GenericService;

public class AssetManagerConfiguration extends GenericService {
}
