/*
 * Accepts a relative path only if it begins with an allowed leading folder. The allowed folders
 * are common, the platform's arch string, and a doc_ folder for the default locale's language when
 * that locale is exactly China, Korea or Japan.
 */
package com.mathworks.install_impl;

import com.google.inject.Inject;
import com.mathworks.install.ContentOptimizer;
import com.mathworks.instutil.Platform;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class ContentOptimizerImpl implements ContentOptimizer {
    private final Platform platform;
    private final List<Locale> allowedLocales = new ArrayList();

    @Inject
    public ContentOptimizerImpl(Platform platform) {
        this.platform = platform;
        this.allowedLocales.add(Locale.CHINA);
        this.allowedLocales.add(Locale.KOREA);
        this.allowedLocales.add(Locale.JAPAN);
    }

    /**
     * A plain startsWith test, so commonx/a also passes the common prefix.
     */
    public boolean accept(String relativePath) {
        String[] subDirs = this.getAllowedSubDirs();
        int subDirCount = subDirs.length;

        for(int i = 0; i < subDirCount; ++i) {
            String subDir = subDirs[i];
            if (relativePath.startsWith(subDir)) {
                return true;
            }
        }

        return false;
    }

    private String[] getAllowedSubDirs() {
        // Rebuilt on every call, so a change of default locale applies at once. contains compares
        // full locales, so zh_CN gives doc_zh while zh_TW adds nothing.
        return this.allowedLocales.contains(Locale.getDefault()) ? new String[]{"common", this.platform.getArchString(), "doc_" + Locale.getDefault().getLanguage()} : new String[]{"common", this.platform.getArchString()};
    }
}
