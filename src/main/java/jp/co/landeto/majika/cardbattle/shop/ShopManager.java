package jp.co.landeto.majika.cardbattle.shop;

import java.util.List;

import jp.co.landeto.majika.cardbattle.entity.SkuType;

/**
 * The SKU table.
 */
public interface ShopManager {

	/** SKUs of a type. */
	List<String> getSkuList(SkuType skutype);

	/** SKU of a still, or null. */
	String getImageSku(int imageId);

	/** Still of an image SKU, or 0. */
	int getImageId(String sku);
}
