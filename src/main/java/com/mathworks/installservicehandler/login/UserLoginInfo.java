package com.mathworks.installservicehandler.login;

/**
 * The signed-in user as the login page reports it.
 */
public interface UserLoginInfo {

	String getToken();

	String getEmailAddress();

	String getFirstName();

	String getLastName();
}
