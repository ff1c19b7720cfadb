package com.mathworks.instutil;

import java.math.BigInteger;

public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * Compares dotted version numbers part by part, numerically where both parts are numbers
     * (so 1.10 follows 1.9); missing parts count as 0.
     * @return -1, 0 or 1 as the first version is older than, the same as or newer than the second
     */
    public static int compareVersionNumbers(String first, String second) {
        String[] a = first.trim().split("\\.");
        String[] b = second.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int result = x.matches("\\d+") && y.matches("\\d+")
                    ? new BigInteger(x).compareTo(new BigInteger(y))
                    : x.compareToIgnoreCase(y);
            if (result != 0) {
                return Integer.signum(result);
            }
        }
        return 0;
    }
}
