package com.mathworks.installservicehandler.context;

import com.mathworks.installservicehandler.login.UserLoginInfo;

/**
 * A context that holds the signed-in user.
 */
public interface InjectableContextWithLogin extends InjectableContext {

	UserLoginInfo getLoginInfo();

	/**
	 * @return the previous login info
	 */
	UserLoginInfo setLoginInfo(UserLoginInfo loginInfo);
}
