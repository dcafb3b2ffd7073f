package com.obvadex.union.api;

/**
 * What the game pays for: the order data its server made, as JSON.
 */
public class PayInfo {

	/**
	 * Test orders carry orderId, productId, currentMoney, ext and productName.
	 */
	private final String serverPayData;

	public PayInfo(String serverPayData) {
		this.serverPayData = serverPayData;
	}

	public String getServerPayData() {
		return serverPayData;
	}
}
