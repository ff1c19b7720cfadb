/*
 * Accepts relative paths whose leading folder matches the caller's arch strings, common, a doc_
 * folder for a China, Korea or Japan default locale, or a doc_ folder for each language the caller
 * supplies.
 */
package com.mathworks.install_impl;

import com.mathworks.install.ContentOptimizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class ContentOptimizerImplForDownloadFlow implements ContentOptimizer {
    private final String[] languageStrings;
    private final String[] archStrings;
    private final List<Locale> allowedLocales = new ArrayList();

    public ContentOptimizerImplForDownloadFlow(String[] archStrings, String[] languageStrings) {
        this.archStrings = archStrings;
        this.languageStrings = languageStrings;
        this.allowedLocales.add(Locale.CHINA);
        this.allowedLocales.add(Locale.KOREA);
        this.allowedLocales.add(Locale.JAPAN);
    }

    /**
     * Fetches candidates until one is a prefix of the path; it returns true on the first match and
     * false once the list runs out.
     */
    public boolean accept(String relativePath) {
        Iterator iterator = this.getAllowedSubDirs().iterator();

        String subDir;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            subDir = (String)iterator.next();
        } while(!relativePath.startsWith(subDir));

        return true;
    }

    /**
     * The list is built fresh on each call in this order: arch strings, common, the locale doc
     * folder, then the caller's languages. Duplicates can appear but do not change the result.
     */
    private List<String> getAllowedSubDirs() {
        List<String> subDirs = new ArrayList();
        subDirs.addAll(Arrays.asList(this.archStrings));
        subDirs.add("common");
        if (this.allowedLocales.contains(Locale.getDefault())) {
            subDirs.add("doc_" + Locale.getDefault().getLanguage());
        }

        this.addLanguageStrings(subDirs);
        return subDirs;
    }

    /**
     * Each language is lowercased and prefixed, so JA becomes doc_ja.
     */
    private void addLanguageStrings(List<String> langs) {
        if (this.languageStrings.length > 0) {
            String[] languages = this.languageStrings;
            int languageCount = languages.length;

            for(int i = 0; i < languageCount; ++i) {
                String lang = languages[i];
                langs.add("doc_" + lang.toLowerCase());
            }
        }

    }
}
