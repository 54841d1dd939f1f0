/*
 * Stand-in for the host asset editor's AssetViewUpdate: the base of the changes the remote UI
 * sends back for one view of an asset.
 */
package atg.remote.assetmanager.editor.model;

public class AssetViewUpdate {
}
