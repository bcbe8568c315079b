package jp.co.landeto.majika.cardbattle.shop;

import jp.co.landeto.majika.cardbattle.entity.ShopItem;

/**
 * Receives the results of the shop.
 */
public interface ShopObserver {

	/** The product list is ready. */
	void OnQueryFinished(ShopItem[] items);

	/** A product was paid for: grant it. */
	void UpdateInventory(ShopItem item);

	/** The purchase has ended. */
	void OnPurchaseFinished();
}
