package jp.co.landeto.majika.cardbattle.shop.impl;

import java.util.ArrayList;
import java.util.List;

import jp.co.landeto.majika.cardbattle.entity.SkuType;
import jp.co.landeto.majika.cardbattle.shop.ShopManager;

/**
 * The SKU table: tickets granted, power-up minutes, or the image id of a still.
 */
public class ShopManagerImpl implements ShopManager {

	private static final String[] SKUS = {
		"ticket_1", "ticket_5", "powerup_30", "powerup_60", "image_1", "image_3", "image_5" };
	private static final SkuType[] TYPES = {
		SkuType.TICKET, SkuType.TICKET, SkuType.POWERUP, SkuType.POWERUP,
		SkuType.IMAGE, SkuType.IMAGE, SkuType.IMAGE };
	private static final int[] VALUES = { 1, 5, 30, 60, 1, 3, 5 };

	private static final ShopManagerImpl instance = new ShopManagerImpl();

	private ShopManagerImpl() {
	}

	/**
	 * The one instance.
	 */
	public static ShopManagerImpl getShopManager() {
		return instance;
	}

	private int indexOf(String sku) {
		for (int i = 0; i < SKUS.length; i++) {
			if (SKUS[i].equals(sku)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Type of a SKU, or null when unknown.
	 */
	public SkuType getSkuType(String sku) {
		int i = indexOf(sku);
		return i < 0 ? null : TYPES[i];
	}

	/**
	 * What a SKU grants: tickets, power-up minutes, or the image id; 0 when unknown.
	 */
	public int getValue(String sku) {
		int i = indexOf(sku);
		return i < 0 ? 0 : VALUES[i];
	}

	@Override
	public List<String> getSkuList(SkuType skutype) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < SKUS.length; i++) {
			if (TYPES[i] == skutype) {
				list.add(SKUS[i]);
			}
		}
		return list;
	}

	@Override
	public String getImageSku(int imageId) {
		for (int i = 0; i < SKUS.length; i++) {
			if (TYPES[i] == SkuType.IMAGE && VALUES[i] == imageId) {
				return SKUS[i];
			}
		}
		return null;
	}

	@Override
	public int getImageId(String sku) {
		return getSkuType(sku) == SkuType.IMAGE ? getValue(sku) : 0;
	}
}
