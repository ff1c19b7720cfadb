package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.Machine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One INCREMENT or FEATURE line of a licence file.
 */
public class LicenseInfo {
    private static final String USER_LOCK = "USER=";
    private final boolean counted;
    private final List<String> lockingStrings;

    /**
     * @param counted whether the line has a positive count
     * @param lockingStrings the host ids of its HOSTID field (e.g. 0019b9d6c7e1, ANY, HOSTNAME=name, USER=login)
     */
    public LicenseInfo(boolean counted, List<String> lockingStrings) {
        this.counted = counted;
        this.lockingStrings = lockingStrings;
    }

    public boolean isNetworkLicense() {
        return counted;
    }

    public Collection<String> getLockingStrings() {
        return lockingStrings;
    }

    /**
     * @return whether the line may be used on the machine: one of its machine host ids matches, or it has none
     */
    public boolean isLockedToMachine(Machine machine) {
        List<String> machineIds = new ArrayList<String>();
        for (String lock : lockingStrings) {
            if (!lock.toUpperCase().startsWith(USER_LOCK)) {
                machineIds.add(lock);
            }
        }
        for (String id : machineIds) {
            if (id.equalsIgnoreCase("ANY") || id.equalsIgnoreCase("HOSTNAME=" + machine.getHostName())) {
                return true;
            }
            for (String ethernet : machine.getEthernetAddress().split("\\s+")) {
                if (id.equalsIgnoreCase(ethernet)) {
                    return true;
                }
            }
        }
        return machineIds.isEmpty();
    }

    /**
     * @return whether this is a standalone licence for a named user (locked to a login name)
     */
    public boolean isSNULicense() {
        if (counted) {
            return false;
        }
        for (String lock : lockingStrings) {
            if (lock.toUpperCase().startsWith(USER_LOCK)) {
                return true;
            }
        }
        return false;
    }

    public boolean isLockedToUserLoginName(String loginName) {
        return lockingStrings.stream().anyMatch(lock -> lock.equalsIgnoreCase(USER_LOCK + loginName));
    }
}
