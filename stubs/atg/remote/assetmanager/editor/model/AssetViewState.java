/*
 * Stand-in for the host asset editor's AssetViewState: the base of the state of one view of an
 * asset, sent to the remote UI.
 */
package atg.remote.assetmanager.editor.model;

public class AssetViewState {
}
