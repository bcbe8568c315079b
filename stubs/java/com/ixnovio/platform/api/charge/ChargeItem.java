// Stand-in for the platform's billing service (com.ixnovio.platform SDK): the item to charge.
package com.ixnovio.platform.api.charge;

/**
 * Product and order of a charge.
 */
public class ChargeItem {

	private String productId;
	private String orderId;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
