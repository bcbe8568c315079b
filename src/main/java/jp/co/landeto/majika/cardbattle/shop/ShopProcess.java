package jp.co.landeto.majika.cardbattle.shop;

import java.util.List;

import jp.co.landeto.majika.cardbattle.entity.ShopItem;
import jp.co.landeto.majika.cardbattle.entity.SkuType;

/**
 * Purchase steps a shop screen offers.
 */
public interface ShopProcess {

	/** Checks earlier purchases. */
	void checkPurchase(ShopObserver listener);

	/** Lists the products of a type, then reports them to the listener. */
	void startPurchase(SkuType skutype, ShopObserver listener);

	/** Lists the products of the given SKUs, then reports them to the listener. */
	void startPurchase(List<String> list, ShopObserver listener);

	/** Buys the chosen product. */
	void selectShopItem(ShopItem item);

	/** Ends the shop. */
	void terminateShop();
}
