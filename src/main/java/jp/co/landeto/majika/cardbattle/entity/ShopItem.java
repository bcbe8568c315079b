/*
 * Carries one shop product's SKU, title, price and order id as plain text fields with getters and
 * setters.
 */
package jp.co.landeto.majika.cardbattle.entity;

import java.io.Serializable;

/**
 * A product of the shop (the dialogs keep arrays of it in their arguments).
 */
public class ShopItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Looked up in ShopManagerImpl's table to find the product's type and what it grants.
	 */
	private String sku;
	private String title;
	private String price;
	/**
	 * Written to the purchase log next to the SKU when ShopObserverImpl grants the product.
	 */
	private String orderId;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
