// Stand-in for the account factory of the vendor's web service client library.
package com.mathworks.mlwebservices;

public class AccountFactoryImpl {

	public Account createAccount() {
		return new Account();
	}
}
