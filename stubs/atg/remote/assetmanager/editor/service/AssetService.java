/*
 * Stand-in for the host asset editor's AssetService: the service of the asset being edited,
 * which collects errors and changed properties.
 */
package atg.remote.assetmanager.editor.service;

public interface AssetService {

  boolean hasErrors();

  void addError(String pPropertyName, String pMessage);

  void addError(String pMessage);

  void addPropertyChanged(String pAssetURI, String pPropertyName);
}
