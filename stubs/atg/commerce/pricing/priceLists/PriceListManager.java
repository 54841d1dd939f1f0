/*
 * Stand-in for the host platform's PriceListManager: reads price lists and their prices from the
 * configured price lists repository, and builds complex prices with volume levels. A price belongs
 * to one price list and names a product, a SKU, or a SKU within a product; item types and property
 * names are configurable.
 */
package atg.commerce.pricing.priceLists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.repository.SortDirective;
import atg.repository.SortDirectives;

public class PriceListManager extends GenericService {

  private MutableRepository mPriceListRepository;
  private String mPriceListViewName = "priceList";
  private String mPriceItemType = "price";
  private String mComplexPriceItemType = "complexPrice";
  private String mPriceLevelItemType = "priceLevel";
  private String mBasePriceListPropertyName = "basePriceList";
  private String mPriceListPropertyName = "priceList";
  private String mProductIdPropertyName = "productId";
  private String mSkuIdPropertyName = "skuId";
  private String mPricingSchemePropertyName = "pricingScheme";
  private String mListPricePropertyName = "listPrice";
  private String mComplexPricePropertyName = "complexPrice";
  private String mComplexPriceLevelsPropertyName = "levels";
  private String mQuantityPropertyName = "quantity";
  private String mLevelPricePropertyName = "price";

  public MutableRepository getPriceListRepository() { return mPriceListRepository; }
  public void setPriceListRepository(MutableRepository pPriceListRepository) { mPriceListRepository = pPriceListRepository; }
  public String getPriceListViewName() { return mPriceListViewName; }
  public void setPriceListViewName(String pName) { mPriceListViewName = pName; }
  public String getPriceItemType() { return mPriceItemType; }
  public void setPriceItemType(String pName) { mPriceItemType = pName; }
  public String getComplexPriceItemType() { return mComplexPriceItemType; }
  public void setComplexPriceItemType(String pName) { mComplexPriceItemType = pName; }
  public String getPriceLevelItemType() { return mPriceLevelItemType; }
  public void setPriceLevelItemType(String pName) { mPriceLevelItemType = pName; }
  public String getBasePriceListPropertyName() { return mBasePriceListPropertyName; }
  public void setBasePriceListPropertyName(String pName) { mBasePriceListPropertyName = pName; }
  public String getPriceListPropertyName() { return mPriceListPropertyName; }
  public void setPriceListPropertyName(String pName) { mPriceListPropertyName = pName; }
  public String getProductIdPropertyName() { return mProductIdPropertyName; }
  public void setProductIdPropertyName(String pName) { mProductIdPropertyName = pName; }
  public String getSkuIdPropertyName() { return mSkuIdPropertyName; }
  public void setSkuIdPropertyName(String pName) { mSkuIdPropertyName = pName; }
  public String getPricingSchemePropertyName() { return mPricingSchemePropertyName; }
  public void setPricingSchemePropertyName(String pName) { mPricingSchemePropertyName = pName; }
  public String getListPricePropertyName() { return mListPricePropertyName; }
  public void setListPricePropertyName(String pName) { mListPricePropertyName = pName; }
  public String getComplexPricePropertyName() { return mComplexPricePropertyName; }
  public void setComplexPricePropertyName(String pName) { mComplexPricePropertyName = pName; }
  public String getComplexPriceLevelsPropertyName() { return mComplexPriceLevelsPropertyName; }
  public void setComplexPriceLevelsPropertyName(String pName) { mComplexPriceLevelsPropertyName = pName; }
  public String getQuantityPropertyName() { return mQuantityPropertyName; }
  public void setQuantityPropertyName(String pName) { mQuantityPropertyName = pName; }
  public String getLevelPricePropertyName() { return mLevelPricePropertyName; }
  public void setLevelPricePropertyName(String pName) { mLevelPricePropertyName = pName; }

  /**
   * The price lists from pStart to pEnd (exclusive; -1 means to the last one), in the order of
   * the sort directives.
   */
  public List<RepositoryItem> getPriceLists(int pStart, int pEnd, SortDirectives pSortDirectives) throws PriceListException {
    List<RepositoryItem> lists = findItems(mPriceListViewName, null, null);
    final SortDirective[] directives = pSortDirectives == null ? new SortDirective[0] : pSortDirectives.getDirectives();
    Collections.sort(lists, new Comparator<RepositoryItem>() {
      @SuppressWarnings({ "unchecked", "rawtypes" })
      public int compare(RepositoryItem pItem1, RepositoryItem pItem2) {
        for (SortDirective directive : directives) {
          Comparable value1 = (Comparable) pItem1.getPropertyValue(directive.getPropertyName());
          Comparable value2 = (Comparable) pItem2.getPropertyValue(directive.getPropertyName());
          int order = value1 == value2 ? 0 : value1 == null ? -1 : value2 == null ? 1 : value1.compareTo(value2);
          if (order != 0)
            return directive.getDirection() == SortDirective.DIR_DESCENDING ? -order : order;
        }
        return 0;
      }
    });
    int start = Math.min(Math.max(pStart, 0), lists.size());
    int end = pEnd < 0 ? lists.size() : Math.max(start, Math.min(pEnd, lists.size()));
    return new ArrayList<RepositoryItem>(lists.subList(start, end));
  }

  public int getPriceListsCount() throws PriceListException {
    return findItems(mPriceListViewName, null, null).size();
  }

  public RepositoryItem getPriceList(String pId) throws PriceListException {
    try {
      RepositoryItem list = mPriceListRepository.getItem(pId, mPriceListViewName);
      if (list == null)
        throw new PriceListException("No price list " + pId);
      return list;
    }
    catch (RepositoryException e) {
      throw new PriceListException("Cannot read price list " + pId, e);
    }
  }

  /** The price of the SKU on its own in the list (no product), or null. */
  public RepositoryItem getSkuPrice(RepositoryItem pPriceList, String pSkuId) throws PriceListException {
    return findPrice(pPriceList, null, pSkuId);
  }

  /** The price of the SKU within the product in the list, or null. */
  public RepositoryItem getSkuPrice(RepositoryItem pPriceList, String pProductId, String pSkuId) throws PriceListException {
    return findPrice(pPriceList, pProductId, pSkuId);
  }

  /** The price of the product (no SKU) in the list, or null. */
  public RepositoryItem getProductPrice(RepositoryItem pPriceList, String pProductId) throws PriceListException {
    return findPrice(pPriceList, pProductId, null);
  }

  /** A new stored complex price with no levels. */
  public RepositoryItem createComplexPrice() throws RepositoryException {
    MutableRepositoryItem complexPrice = mPriceListRepository.createItem(mComplexPriceItemType);
    mPriceListRepository.addItem(complexPrice);
    return complexPrice;
  }

  /** Stores a new level and appends it to the complex price's levels. */
  @SuppressWarnings("unchecked")
  public RepositoryItem addPriceLevel(RepositoryItem pComplexPrice, Long pQuantity, Double pPrice) throws RepositoryException {
    MutableRepositoryItem level = mPriceListRepository.createItem(mPriceLevelItemType);
    level.setPropertyValue(mQuantityPropertyName, pQuantity);
    level.setPropertyValue(mLevelPricePropertyName, pPrice);
    mPriceListRepository.addItem(level);
    MutableRepositoryItem complexPrice = mPriceListRepository.getItemForUpdate(pComplexPrice.getRepositoryId(), mComplexPriceItemType);
    List<RepositoryItem> levels = (List<RepositoryItem>) complexPrice.getPropertyValue(mComplexPriceLevelsPropertyName);
    levels = levels == null ? new ArrayList<RepositoryItem>() : new ArrayList<RepositoryItem>(levels);
    levels.add(level);
    complexPrice.setPropertyValue(mComplexPriceLevelsPropertyName, levels);
    return level;
  }

  private RepositoryItem findPrice(RepositoryItem pPriceList, String pProductId, String pSkuId) throws PriceListException {
    for (RepositoryItem price : findItems(mPriceItemType, mPriceListPropertyName, pPriceList)) {
      if (Objects.equals(price.getPropertyValue(mProductIdPropertyName), pProductId)
        && Objects.equals(price.getPropertyValue(mSkuIdPropertyName), pSkuId))
        return price;
    }
    return null;
  }

  /** The items of the type, all of them or those whose property equals the value. */
  private List<RepositoryItem> findItems(String pType, String pPropertyName, Object pValue) throws PriceListException {
    try {
      RepositoryView view = mPriceListRepository.getView(pType);
      QueryBuilder builder = view.getQueryBuilder();
      RepositoryItem[] items = view.executeQuery(pPropertyName == null ? builder.createUnconstrainedQuery()
        : builder.createComparisonQuery(builder.createPropertyQueryExpression(pPropertyName),
            builder.createConstantQueryExpression(pValue), QueryBuilder.EQUALS));
      return items == null ? new ArrayList<RepositoryItem>() : new ArrayList<RepositoryItem>(Arrays.asList(items));
    }
    catch (RepositoryException e) {
      throw new PriceListException("Cannot read " + pType + " items", e);
    }
  }
}
