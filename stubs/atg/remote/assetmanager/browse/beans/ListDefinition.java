/*
 * Stand-in for the host asset manager's definition of a browse list. Its settings are not used
 * here.
 */
package atg.remote.assetmanager.browse.beans;

public class ListDefinition {
}
