/*
 * Turns installer entitlements into display pojos in the same order and marks as selected each one
 * whose id equals the default id, ignoring case.
 */
package com.mathworks.matlab_installer.operations;

import com.mathworks.matlab_installer.model.EntitlementPojo;
import com.mathworks.mlwebservices.InstallerEntitlement;

import java.util.ArrayList;
import java.util.List;

public class EntitlementOperations {

	
	public List<EntitlementPojo> getDisplayableEntitlement(InstallerEntitlement[] entitlement, String defaultSelectedEntitlement){

		List<EntitlementPojo> entitlementList = new ArrayList<>();
		for(InstallerEntitlement e: entitlement) {
			EntitlementPojo epo = new EntitlementPojo(e.getId(),	
					e.getLicenseNumberToDisplay(),e.getUserDefinedLabel(),
					e.getDisplayLabelForEntitlement());	
			// A null default selects nothing, and several entitlements sharing the default id
			// would all be selected.
			if(e.getId().equalsIgnoreCase(defaultSelectedEntitlement))
				epo.setSelected(true);

			entitlementList.add(epo);
		}
		return entitlementList;
	}
	
	
}
