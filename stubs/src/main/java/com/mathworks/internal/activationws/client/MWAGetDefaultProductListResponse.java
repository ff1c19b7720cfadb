// Stand-in for the activation web service's "default product list" response (the products a minimal
// install selects). The activation stand-in refuses every request, so none is ever filled in.
package com.mathworks.internal.activationws.client;

public class MWAGetDefaultProductListResponse {

	private ProductList productList;

	public static class ProductList {
		private String[] item;

		public String[] getItem() {
			return item;
		}
	}

	public ProductList getProductList() {
		return productList;
	}
}
