package com.mathworks.webservices.dws.client.rest;

import com.mathworks.webservices.client.core.MathWorksClientException;
import com.mathworks.webservices.client.core.MathWorksServiceException;
import com.mathworks.webservices.client.core.MathWorksServiceResponse;
import com.mathworks.webservices.dws.client.rest.model.ComponentDataRequest;
import com.mathworks.webservices.dws.client.rest.model.ComponentDataResponse;
import com.mathworks.webservices.dws.client.rest.model.InstallerDataRequest;
import com.mathworks.webservices.dws.client.rest.model.InstallerDataResponse;
import com.mathworks.webservices.dws.client.rest.model.LanguageCodesForProfileResponse;
import com.mathworks.webservices.dws.client.rest.model.ReleaseDataRequest;
import com.mathworks.webservices.dws.client.rest.model.ReleaseDataResponse;
import com.mathworks.webservices.dws.client.rest.model.UpdateReleaseDataResponse;

/**
 * The interface defines methods for the user to communicate with Desktop 
 * Web Service (DWS).
*/
public interface DWSRestClient {
	
	/**
	 * This method calls DWS to determine whether the server can talk.
	 * 
	 * @param locale Locale string value (example, en_US) to indicate the desired locale.
	 * @param client Application-specific string value to track the caller of DWS.
	 * @return MathWorksServiceResponse
	 * @throws MathWorksServiceException
	 * @throws MathWorksClientException
	 */
	MathWorksServiceResponse ping(String locale, String client) 
			throws MathWorksServiceException, MathWorksClientException;

	/**
	 * This method gets the release data matching the request.
	 * 
	 * @param locale Locale string value (example, en_US) to indicate the desired locale.
	 * @param client Application-specific string value to track the caller of DWS.
	 * @param key_value Authentication token string value.
	 * @param releaseDataRequest This is the XML document that has the release, set of installer
	 *        architectures, and the target update release identifiers for which you want data
	 *        in the response.
	 * @return ReleaseDataResponse
	 * 
	 * @throws MathWorksServiceException
	 * @throws MathWorksClientException
	 */
	ReleaseDataResponse getReleaseData(String locale, String client, String key_value, 
			ReleaseDataRequest releaseDataRequest)
			throws MathWorksServiceException, MathWorksClientException;
	
	/**
	 * This method gets information about the updates matching the request.
	 * 
	 * @param locale Locale string value (example, en_US) to indicate the desired locale.
	 * @param client Application-specific string value to track the caller of DWS.
	 * @param release This specifies the MathWorks product release string value (e.g., R2012b)
	 *        for which you want to find available updates.
	 * @return UpdateReleaseDataResponse
	 * 
	 * @throws MathWorksServiceException
	 * @throws MathWorksClientException
	 */
	UpdateReleaseDataResponse getAvailableUpdates(String locale, String client, String release) 
			throws MathWorksServiceException, MathWorksClientException;

	/**
	 * This method gets information about the updates matching the request for an entitlement.
	 * 
	 * @param locale Locale string value (example, en_US) to indicate the desired locale.
	 * @param client Application-specific string value to track the caller of DWS.
	 * @param release This specifies the MathWorks product release string value (e.g., R2012b)
	 *        for which you want to find available updates.
	 * @param entitlement_id This is the entitlement ID of a MathWorks product end-user.
	 * @return UpdateReleaseDataResponse
	 * 
	 * @throws MathWorksServiceException
	 * @throws MathWorksClientException
	 */
	UpdateReleaseDataResponse getAvailableUpdatesForEntitlementID(String locale, String client, 
			String release, String entitlement_id)
			throws MathWorksServiceException, MathWorksClientException;

	/**
	 * This method gets information about the requested installers for a specific release
	 * matching by name
	 * 
	 * @param locale Locale string value (example, en_US) to indicate the desired locale.
	 * @param client Application-specific string value to track the caller of DWS.
	 * @param key_value Authentication token string value
	 * @param installerDataRequest This is the XML document that has the release, the names of the
	 *        installers, and the target update release identifiers for which you want information
	 * @return InstallerDataResponse
	 * 
	 * @throws MathWorksServiceException
	 * @throws MathWorksClientException
	 */
	InstallerDataResponse getInstallers(String locale, String client, String key_value, 
			InstallerDataRequest installerDataRequest)
			throws MathWorksServiceException, MathWorksClientException;

	/**
	 * This method gets information about requested component packages matching a component identifier.
	 * 
	 * @param locale Locale string value (example, en_US) to indicate the desired locale.
	 * @param client Application-specific string value to track the caller of DWS.
	 * @param key_value Authentication token string value
	 * @param componentDataRequest This is the XML document that has the ComponentID and Release elements
	 *        for which you want data in the response.
	 * @return ComponentDataResponse
	 * 
	 * @throws MathWorksServiceException
	 * @throws MathWorksClientException
	 */
	ComponentDataResponse getComponents(String locale, String client, String key_value, 
			ComponentDataRequest componentDataRequest)
			throws MathWorksServiceException, MathWorksClientException;
	
	/**
	 * This method returns language codes for the profile.
	 * 
	 * @param locale Locale string value (example, en_US) to indicate the desired locale.
	 * @param client Application-specific string value to track the caller of DWS.
	 * @param key_value Authentication token string value
	 * @return LanguageCodesForProfileResponse
	 * 
	 * @throws MathWorksServiceException
	 * @throws MathWorksClientException
	 */
	LanguageCodesForProfileResponse getLanguageCodesForProfile(String locale, String client, String key_value)
			throws MathWorksServiceException, MathWorksClientException;
}
