package atg.remote.assetmanager.pricing.service;

import atg.commerce.pricing.priceLists.PriceListException;
import atg.commerce.pricing.priceLists.PriceListManager;
import atg.nucleus.GenericService;
import atg.remote.assetmanager.editor.model.AssetViewState;
import atg.remote.assetmanager.editor.model.AssetViewUpdate;
import atg.remote.assetmanager.editor.service.AssetEditorInfo;
import atg.remote.assetmanager.editor.service.AssetViewService;
import atg.remote.assetmanager.pricing.model.PriceCellState;
import atg.remote.assetmanager.pricing.model.PriceListState;
import atg.remote.assetmanager.pricing.model.PriceListViewState;
import atg.remote.assetmanager.pricing.model.PriceListViewUpdate;
import atg.remote.assetmanager.pricing.model.PriceListsPage;
import atg.remote.assetmanager.pricing.model.VolumePriceState;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryUtils;
import atg.repository.SortDirective;
import atg.repository.SortDirectives;
import atg.service.asset.AssetResolverException;
import atg.web.Utils;
import atg.web.util.AssetUtil;
import atg.web.viewmapping.MappedItemView;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Asset view service that shows and edits the prices of a product or SKU across price lists.
 */
public class PriceListService extends GenericService implements AssetViewService
{
  public static String CLASS_VERSION = "$Id: //product/DCS-UI/version/10.0.3/src/classes/atg/remote/assetmanager/pricing/service/PriceListService.java#2 $$Change: 651448 $";

  public static final int DEFAULT_PAGE_SIZE = 10;
  /**
   * Any pricing scheme other than this one is handled as a complex price with volume levels.
   */
  public static final String SCHEME_LIST = "listPrice";

  //-----------------------------------------------------
  // Price manager
  //-----------------------------------------------------

  private PriceListManager mPriceListManager;

  public void setPriceListManager(PriceListManager pPriceListManager) {
    mPriceListManager = pPriceListManager;
  }

  public PriceListManager getPriceListManager() {
    return mPriceListManager;
  }

  //-----------------------------------------------------
  // Attributes
  //-----------------------------------------------------

  private int mMaxRowsPerPage = DEFAULT_PAGE_SIZE;
  
  public int getMaxRowsPerPage() {
    return mMaxRowsPerPage;
  }

  /**
   * Sets the maximum rows that can be rendered in a page 
   * @param pMaxRowsPerPage
   */
  public void setMaxRowsPerPage(int pMaxRowsPerPage) {
    this.mMaxRowsPerPage = pMaxRowsPerPage;
  }

  //-----------------------------------------------------
  // Paging
  //-----------------------------------------------------

  /**
   *  Retrieves the a page of price lists
   *  
   *  @param pStartIndex - the index of the first price list on the page
   *  @param pAssetURI - the URI of the product or sku to show the prices for
   */
  public PriceListsPage getPrices(int pStartIndex, String pAssetURI) throws RemoteException
  {
    PriceListsPage page = new PriceListsPage();

    try {
      // Items are set before the start index, so a resolution failure leaves the page unfilled.
      // The RemoteException carries the resolver exception's cause, not the exception itself.
      page.setItems(createPriceListStates(pStartIndex, mMaxRowsPerPage, pAssetURI));
      page.setStartIndex(pStartIndex);
      page.setTotalCount(getPriceListManager().getPriceListsCount());
    } catch (AssetResolverException e) {
      throw new RemoteException("Asset " + pAssetURI + " cannot be resolved", e.getCause());
    } catch (PriceListException ple) {
      if (isLoggingError())
        logError(ple);
    }

    return page;
  }

  //-----------------------------------------------------
  // AssetViewService implementation
  //-----------------------------------------------------
  
 /**
  * Applies an asset view update to this service.
  */
  public void applyAssetViewUpdate(AssetEditorInfo pEditorInfo, AssetViewUpdate pUpdate)
  {
    // The update must be a PriceListViewUpdate; a null update passes the cast and is caught by the
    // check below.
    PriceListViewUpdate update = (PriceListViewUpdate)pUpdate;

    if (update == null || update.getCellsToUpdate() == null)
      return;
    
    // updatePrice logs repository and price list errors instead of throwing them, so one failing
    // cell does not stop the remaining cells.
    for (PriceCellState cell : update.getCellsToUpdate())
    {
      updatePrice(cell);
    } 
  }

  public AssetViewState createAssetViewState(AssetEditorInfo pEditorInfo, MappedItemView pMappedItemView, int pViewIndex)
  {
    return createPriceListViewState(pEditorInfo);
  }

  public boolean isModifiedAssetView(AssetEditorInfo pEditorInfo, AssetViewUpdate pUpdate)
  {
    // Reports a change for every update without comparing values.
    return true;
  }

  public void validateAssetView(AssetEditorInfo pEditorInfo, AssetViewUpdate pUpdate)
  {
  }

  //-----------------------------------------------------
  // Helpers
  //-----------------------------------------------------

  /**
   * Retrieves a matching price from the Price List Manager for the supplied priced list and the product id and 
   * sku id provided.
   * @return a RepositoryItem that represents a price from the price list manager
   * @throws PriceListException when the price cannot be looked up; it is logged first
   */
  protected RepositoryItem getPriceListManagerPrice(RepositoryItem pPriceList, String pProductId, String pSkuId) throws PriceListException {
    // A SKU alone gets its SKU price, a SKU with a product gets the SKU price within that product,
    // and a product alone gets the product price.
    RepositoryItem result = null;
    try {
      if (pSkuId != null && pProductId == null) {
        result = getPriceListManager().getSkuPrice(pPriceList, pSkuId);
      }
      else if (pSkuId != null && pProductId != null) {
        result = getPriceListManager().getSkuPrice(pPriceList, pProductId, pSkuId);              
      }
      else if (pSkuId != null ) {
        result = null;
      } else {
        result = getPriceListManager().getProductPrice(pPriceList,  pProductId);
      }
    } catch (PriceListException ple) { 
      if(isLoggingError())
        logError(ple);
      throw ple;
    }
    return result;
  }
  

  /**
   * Creates the cell state for a price, or an inheriting cell if there is no price
   * @param pProductId - the product id to get the price for
   * @param pParentName
   * @param pSkuId - the sku id to get the price for
   * @param pPrice  - the price item fetched from the repository
   * @param pList  
   */
  @SuppressWarnings("unchecked")
  protected PriceCellState createPriceCellState (String pProductId, String pParentName, String pSkuId, RepositoryItem pPrice, PriceListState pList)
  {

    PriceCellState result = new PriceCellState();

    result.setProductId(pProductId);
    result.setSkuId(pSkuId);
    result.setPriceList(pList);
    result.setParentName(pParentName);

    // No price item means the cell inherits; id, scheme and prices stay null.
    if (pPrice == null) 
    {
      result.setInherit(true);
      if (isLoggingDebug())
        logDebug("PriceList inherited ");
    }
    else
    {
      result.setId(pPrice.getRepositoryId());
      String scheme = (String)pPrice.getPropertyValue(getPriceListManager().getPricingSchemePropertyName());
      result.setScheme(scheme);
      result.setInherit(false);

      // The scheme decides which data is copied: the list price alone, or the volume levels of the
      // complex price.
      if (scheme.equals(SCHEME_LIST) ) 
      {
        // get list price
        Double listPrice =  (Double)pPrice.getPropertyValue(getPriceListManager().getListPricePropertyName());
        if (listPrice != null) {
          result.setListPrice(listPrice.doubleValue());
        }
      } 
      else 
      {
        RepositoryItem complexPrice = (RepositoryItem)pPrice.getPropertyValue(getPriceListManager().getComplexPricePropertyName());
        if (complexPrice != null) 
        {
          List<RepositoryItem> levels = (List<RepositoryItem>)complexPrice.getPropertyValue(getPriceListManager().getComplexPriceLevelsPropertyName());
          List<VolumePriceState> volPriceList  = new ArrayList<VolumePriceState>();

          // Each stored level becomes one quantity/price pair, kept in stored order.
          for (int i=0;  levels != null && i<levels.size(); i++) {
            RepositoryItem level = levels.get(i);
            Long quantity = (Long)level.getPropertyValue(getPriceListManager().getQuantityPropertyName());
            Double levelPrice = (Double)level.getPropertyValue(getPriceListManager().getLevelPricePropertyName());

            VolumePriceState volPrice = new VolumePriceState();
            volPrice.setQuantity(quantity);
            volPrice.setPrice(levelPrice);
            volPriceList.add(volPrice);
          }
          result.setVolumePricesList(volPriceList);
        }

      }
      
    }

    return result;
  }
  /**
   * Creates a new priceListState that represents a row in the price lists editor page
   * @param pProductId - the product id to use for the creation of the priceListState
   * @param pSkuId - the sku id to use for the creation of the priceListState
   * @param pList - the priced list
   * @param pParents a list of parent products
   */
  protected PriceListState createPriceListState(String pProductId, String pSkuId, RepositoryItem pList, List<RepositoryItem> pParents) throws PriceListException
  {

    List<PriceCellState> priceCells;

    PriceListState result = new PriceListState ();
    result.setName(pList.getItemDisplayName());
    result.setId(pList.getRepositoryId());

    // The base id is kept so calculateInheritance can link this row's cells to its base row.
    RepositoryItem basePriceList = (RepositoryItem)pList.getPropertyValue(getPriceListManager().getBasePriceListPropertyName());
    if (basePriceList != null) {
      result.setBaseId(basePriceList.getRepositoryId());
    }
      
    priceCells = new ArrayList<PriceCellState>();

    // Get the current price/null for the current priceList
    RepositoryItem mainPrice = getPriceListManagerPrice(pList, pProductId, pSkuId);
    // The item's own price always goes at index 0 with no parent name.
    PriceCellState mainPriceCell = createPriceCellState(pProductId, null, pSkuId, mainPrice, result);
    priceCells.add(mainPriceCell);
    
	// Only SKUs have parents here, since products pass null. Each parent adds one cell priced for
	// the SKU within that parent product.
	if(pParents != null) {
		for (RepositoryItem parent : pParents) {
			String parentId = parent.getRepositoryId();
			String parentName = parent.getItemDisplayName();
			RepositoryItem priceInParent = getPriceListManagerPrice(pList, parentId, pSkuId);
			PriceCellState parentPriceCell = createPriceCellState(parentId, parentName, pSkuId, priceInParent, result);
			priceCells.add(parentPriceCell);
		}
	}
    result.setCells(priceCells);

    return result;
  } 
  
  /**
   * Gets a list of parent products for the supplied sku, sorted by display name.
   * @param pSku - the sku item to use for the parent products
   */
  @SuppressWarnings("unchecked")
  protected List<RepositoryItem> getParentProducts(RepositoryItem pSku) {
    // Sorting by display name gives every price list the same cell order, which
    // calculateInheritance's index pairing depends on.
    Set<RepositoryItem> parentProducts = (Set<RepositoryItem>)pSku.getPropertyValue("parentProducts");
    List<RepositoryItem> res = new ArrayList<RepositoryItem>(parentProducts);
    Collections.sort(res, new Comparator<RepositoryItem>(){
              public int compare(RepositoryItem pObj1, RepositoryItem pObj2) {
              return pObj1.getItemDisplayName().compareTo(pObj2.getItemDisplayName());
              }
              });
    return res;    
  }

  /**
   * Returns true if the repository item belongs to the product item descriptor
   * @param pItem the item to query
   */
  protected boolean  isProduct(RepositoryItem pItem) {
    if (pItem == null)
      return false;
    try { 
        RepositoryItemDescriptor itemDesc = pItem.getItemDescriptor();
        RepositoryItemDescriptor productItemDesc = pItem.getRepository().getItemDescriptor("product");
        return RepositoryUtils.isTypeOfItemDesc(itemDesc, productItemDesc);
    } catch (RepositoryException re) {
        // Any lookup failure counts as not a product, so the item is handled as a SKU.
        return false;
    }
  }
  /**
   * Generic function that calls the price list manager and gets a list of priced lists from the repository.
   * @param pStartIndex The start row index 
   * @param pPageSize The size of the page to return
   * @return A list of repository items that represent the priced lists retrieved from the repository. 
   */
  protected List<RepositoryItem> getRepositoryPriceLists(int pStartIndex, int pPageSize)
  {
    try {

        PriceListManager priceLMgr = getPriceListManager();
        RepositoryItemDescriptor desc = priceLMgr.getPriceListRepository().getItemDescriptor(priceLMgr.getPriceListViewName());
        String orderByPropertyName = Utils.getItemDisplayPropertyPath(desc);
        SortDirectives sds = new SortDirectives();
        // Sorted by the descriptor's display property only when it has one; otherwise the
        // manager's own order applies.
        if (orderByPropertyName != null) {
          sds.addDirective(new SortDirective(orderByPropertyName, SortDirective.DIR_ASCENDING));
        }
        List<RepositoryItem> priceLists = priceLMgr.getPriceLists(pStartIndex, pStartIndex+pPageSize, sds);
        return priceLists;
    } 
    catch (RepositoryException re) {
      if (isLoggingError())
        logError(re);
    } 
    catch (PriceListException ple) {
      if (isLoggingError())
        logError(ple);
    }
    // Errors are logged and null is returned; createPriceListStates turns that into an empty list.
    return null;

  }
  /**
   * Builds one PriceListState per price list in the range. A product gets one cell per list; a SKU
   * gets its own cell plus one per parent product.
   */
  protected List<PriceListState> createPriceListStates(int pStartIndex, int pPageSize, RepositoryItem pItem) {
    
    String productId = null;
    String skuId = null;
    List<RepositoryItem> parents = null;

    if (isProduct(pItem))
    {
      productId = pItem.getRepositoryId();
    } else {
        parents = getParentProducts(pItem);  
        skuId = pItem.getRepositoryId();
    } 

    List<RepositoryItem> priceLists = getRepositoryPriceLists(pStartIndex, pPageSize);
    List<PriceListState> priceListStates = new ArrayList<PriceListState>();

    if (priceLists != null) 
    {
      PriceListState prListState;
      // Keyed by price list id, so inheritance is resolved only among lists loaded in this same
      // range.
      Map<String, PriceListState> dict = new HashMap<String, PriceListState>(priceLists.size());

      for (RepositoryItem item : priceLists)
      {
        try {
          prListState = createPriceListState(productId, skuId, item, parents);
        } catch (PriceListException ple) {
          // A price that cannot be looked up is not shown as an inheriting cell: as when the lists
          // cannot be read, there are no rows.
          return new ArrayList<PriceListState>();
        }
        // Place it in the Dictionary
        dict.put(item.getRepositoryId(), prListState);
        priceListStates.add(prListState);
      }
      
      // Runs only after every row exists, because a base list may come after its child in the
      // list.
      calculateInheritance(dict);
    }

    return priceListStates;
  } // createPriceListStates    

  /**
   * Appends each base cell's same-index child cell to its inheriting cells. A base list outside
   * the map produces no link. The order of children within a cell follows HashMap iteration order.
   */
  private void calculateInheritance(Map<String,PriceListState> pDict)
  {
    for (Map.Entry<String, PriceListState> entry : pDict.entrySet()) 
    {
      String basePriceId = entry.getValue().getBaseId();

      if (basePriceId == null)
        continue;

      PriceListState basePrList = pDict.get(basePriceId);
      // the base price list may not be among the loaded lists
      if (basePrList == null)
        continue;
      PriceListState childPrList = entry.getValue();
      List<PriceCellState> baseCells = basePrList.getCells();
      if (baseCells == null)
        continue;

      for (int i=0; i<baseCells.size(); i++)
      {
        PriceCellState baseCell = baseCells.get(i);
        baseCell.addInheritingCell(childPrList.getCells().get(i));
      }
    } // for

  } // calculateInheritance    

  /**
   * Factory method for PriceListState 
   */
  protected List<PriceListState> createPriceListStates(int pStartIndex, int pPageSize, String pAssetURI) throws AssetResolverException
  {
    RepositoryItem item = AssetUtil.getRepositoryItem(pAssetURI);
    return createPriceListStates(pStartIndex, pPageSize, item);
  }

  /**
   * Factory method for PriceListViewState
   */
  protected PriceListViewState createPriceListViewState(AssetEditorInfo pInfo)
  {
    RepositoryItem item = (RepositoryItem)pInfo.getAssetWrapper().getAsset();
    String assetURI = pInfo.getAssetWrapper().geturi();
    String itemId = pInfo.getAssetWrapper().getId();

    PriceListViewState result;
    result = new PriceListViewState();
    result.setItemId(itemId);
    result.setItemType(pInfo.getAssetWrapper().getType());
    result.setAssetURI(assetURI);
       
    try {
      // On failure the count stays 0 and the view is still built.
      result.setPriceCount(getPriceListManager().getPriceListsCount());
    } catch (PriceListException ple) {
      if (isLoggingError())
        logError(ple);
    }
    
    List<PriceListState> priceListStates = createPriceListStates(0, -1, item);
    PriceListState[] states = new PriceListState[priceListStates.size()];
    // The array is presized, so toArray fills it in place.
    result.setPriceLists(priceListStates.toArray(states));

    return result;
  } 

  /**
   * Updates the prices in the repository for this price list service
   * @param pCell The cell which contains the price to update.
   */
  protected void updatePrice(PriceCellState pCell)
  {
    MutableRepositoryItem price = null;
    MutableRepositoryItem addPrice = null;
    MutableRepository priceRep = getPriceListManager().getPriceListRepository();
    // Unboxed here, so inherit must be set on every incoming cell.
    boolean inherit = pCell.getInherit().booleanValue();
    String id = pCell.getId();
    try 
    {
      String priceDesc = getPriceListManager().getPriceItemType();      
      // An existing price is loaded for update only when the cell carries an id; otherwise price
      // stays null.
      if (id != null) {
        price = getPriceListManager().getPriceListRepository().getItemForUpdate(id, priceDesc);
      }
    
      // remove old price
      if (price != null && inherit ) {
        priceRep.removeItem(price.getRepositoryId(), price.getItemDescriptor().getItemDescriptorName());          
        if (isLoggingDebug())
          logDebug("PriceListFormHandler.updatePrice remove old price ");

        return;
      } else if (price==null && !inherit) 
      {
        // create new price  
        price = getPriceListManager().getPriceListRepository().createItem(priceDesc);
        price.setPropertyValue(getPriceListManager().getProductIdPropertyName(), pCell.getProductId());
        price.setPropertyValue(getPriceListManager().getSkuIdPropertyName(), pCell.getSkuId());
        RepositoryItem priceList = getPriceListManager().getPriceList(pCell.getPriceList().getId()); 
  
        price.setPropertyValue(getPriceListManager().getPriceListPropertyName(), priceList);
  
        addPrice = price;        
        if (isLoggingDebug())
          logDebug("PriceListFormHandler.updatePrice create price " + pCell + " " + addPrice);
      }
  
        
      // Update new Price
      String scheme = pCell.getScheme();
      if (price != null && !inherit) 
      {
        // The complex price is cleared so old volume levels do not stay attached. getListPrice
        // must be non-null in this branch.
        if (pCell.getScheme().equals(SCHEME_LIST) ) {
          price.setPropertyValue(getPriceListManager().getListPricePropertyName(), new Double(pCell.getListPrice().doubleValue()) );
          price.setPropertyValue(getPriceListManager().getComplexPricePropertyName(), null);
    
          price.setPropertyValue(getPriceListManager().getPricingSchemePropertyName(), pCell.getScheme());
          if (isLoggingDebug())
            logDebug("PriceListFormHandler.updatePrice updateList price" + pCell.getListPrice() + " " + pCell.getScheme());
        } 
        else {
          price.setPropertyValue(getPriceListManager().getPricingSchemePropertyName(), scheme);
          MutableRepositoryItem complexPrice = null;
  
          RepositoryItem unmutableComplexItem = (RepositoryItem)price.getPropertyValue(getPriceListManager().getComplexPricePropertyName());
          // An existing complex price is reused with its levels emptied; otherwise a new one is
          // created and attached. The cell's levels are then added in order, and a null list
          // leaves no levels.
          if (unmutableComplexItem == null) {
            complexPrice = (MutableRepositoryItem)getPriceListManager().createComplexPrice();
            price.setPropertyValue(getPriceListManager().getComplexPricePropertyName(), complexPrice);
          } 
          else 
          {
              String complexPriceType = getPriceListManager().getComplexPriceItemType();
              complexPrice = getPriceListManager().getPriceListRepository().getItemForUpdate(unmutableComplexItem.getRepositoryId(), complexPriceType);
              complexPrice.setPropertyValue(getPriceListManager().getComplexPriceLevelsPropertyName(), new ArrayList<RepositoryItem>());
          }
  
          if (pCell.getVolumePricesList() != null) {
            for (VolumePriceState volumeState : pCell.getVolumePricesList()) {
                getPriceListManager().addPriceLevel(complexPrice, volumeState.getQuantity(), volumeState.getPrice());
            }
          }
        }
      }

      if (isLoggingDebug())
        logDebug("PriceListFormHandler.update price " + pCell + " " + price);
      
      // Only newly created prices are added; existing ones were edited in place through
      // getItemForUpdate.
      if (addPrice != null) 
      {
        priceRep.addItem(addPrice);
        if (isLoggingDebug())
          logDebug("PriceListFormHandler.update add price " + addPrice.getRepositoryId());
      }
    } // try

    catch (RepositoryException re) {
      if (isLoggingError())
        logError(re);
    } catch (PriceListException ple) {
      if (isLoggingError())
        logError(ple);
    }
    
  } // updatePrice    
  
} // class
