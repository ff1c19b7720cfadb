package com.mathworks.install_core_common.webservices;

import com.mathworks.mlwebservices.Account;

/**
 * The licensed end users of an entitlement, for the UI.
 */
public class LeuData {

    private final Account[] people;

    public LeuData(Account[] people) {
        this.people = people;
    }
}
