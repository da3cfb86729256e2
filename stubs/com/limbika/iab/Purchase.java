/*
 * Stand-in for the in-app billing library's purchase record: the item type and SKU that were bought.
 */
package com.limbika.iab;

public class Purchase {

	private final String mItemType;
	private final String mSku;

	public Purchase(String itemType, String sku) {
		mItemType = itemType;
		mSku = sku;
	}

	@Override
	public String toString() {
		return "Purchase(type:" + mItemType + ", sku:" + mSku + ")";
	}
}
