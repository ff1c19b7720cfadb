/*
 * Accepts a content path when it begins with common, the current platform's architecture string,
 * or doc_ followed by the language code of the Chinese, Korean or Japanese locale, which is zh, ko
 * or ja.
 */
package com.mathworks.install_impl;

import com.google.inject.Inject;
import com.mathworks.install.ContentOptimizer;
import com.mathworks.instutil.Platform;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UpdateContentOptimizerImpl implements ContentOptimizer {
    private final Platform platform;
    private final List<Locale> allowedLocales = new ArrayList<>();

    @Inject
    public UpdateContentOptimizerImpl(Platform platform) {
        this.platform = platform;
        allowedLocales.add(Locale.CHINA);
        allowedLocales.add(Locale.KOREA);
        allowedLocales.add(Locale.JAPAN);
    }

    @Override
    public boolean accept(String path) {
        for(String subDir : getAllowedSubDirs()){
            // Plain prefix test, so no directory separator is required after the prefix; the list
            // is rebuilt on every accept call.
            if(path.startsWith(subDir)){
                return true;
            }
        }
        return false;
    }

    private String[] getAllowedSubDirs(){
        List<String> paths = new ArrayList<>();
        paths.add("common");
        paths.add(platform.getArchString());

        for(Locale locale : allowedLocales){
            paths.add("doc_" + locale.getLanguage());
        }

        return paths.toArray(new String[0]);
    }
}
