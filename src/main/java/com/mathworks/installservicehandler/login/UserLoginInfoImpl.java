/*
 * Read-only holder of a login's token, email and names; with no constructor or setters, the fields
 * get values only when a reflective JSON reader fills them, otherwise each getter returns null.
 */
package com.mathworks.installservicehandler.login;

/**
 * {@link UserLoginInfo} read from the login page's JSON.
 */
public class UserLoginInfoImpl implements UserLoginInfo {

	private String token;
	private String emailAddress;
	private String firstName;
	private String lastName;

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public String getEmailAddress() {
		return emailAddress;
	}

	@Override
	public String getFirstName() {
		return firstName;
	}

	@Override
	public String getLastName() {
		return lastName;
	}
}
