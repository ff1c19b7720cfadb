package com.mathworks.install.command.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java representation of the locale suffix used for all non-English content.
 * Localized content files include the language locale, following an
 * underscore, in between the file base name and extension of the file.
 * For instance, doc content in French will have locale suffix "_fr" and the
 * corresponding files standard.html, standard.pdf, isearchindex-standard.xml,
 * etc. will be named "standard_fr.html", "standard_fr.pdf",
 * "isearchindex-standard_fr.xml" respectively.
 * </p>
 * 
 * 
 * <p>
 * The recognized format is: a leading underscore (_), followed by one or two
 * groups of two letters, where the first letter group is lower case and the
 * optional second group is upper case and preceded by an additional
 * underscore. In a regular expression, the pattern that this class recognizes
 * looks like: <b>_[a-z]{2}(_[A-Z]{2})?</b>
 * </p>
 * 
 */
public class LocaleSuffix {
    public static final String LOCALE_SUFFIX_PATTERN = "_[a-z]{2}(_[A-Z]{2})?";

    private final String fSuffixWithLeadingUnderscore;

    private LocaleSuffix(final String suffixWithLeadingUnderscore) {
        if (suffixWithLeadingUnderscore
                .matches(String.format("^%s$", LOCALE_SUFFIX_PATTERN))) {
            fSuffixWithLeadingUnderscore = suffixWithLeadingUnderscore;
        } else {
            fSuffixWithLeadingUnderscore = "";
        }
    }

    /**
     * Creates a new LocaleSuffix object from the locale suffix, with or
     * without the leading underscore (_).
     * 
     * @param suffix
     *            the string representation of the locale suffix that is being
     *            constructed from. If a locale suffix does not follow the
     *            specified pattern, the locale suffix will be set to default.
     * @return LocaleSuffix, the locale suffix object corresponding to the input
     *         locale suffix.
     */
    public static LocaleSuffix fromString(final String suffix) {
        if (suffix == null || suffix.trim().isEmpty()) {
            return getDefault();
        } else if (suffix.charAt(0) == '_') {
            return new LocaleSuffix(suffix);
        } else {
            return new LocaleSuffix('_' + suffix);
        }
    }

    /**
     * Creates new LocaleSuffix objects from the locale suffixes, with or
     * without the leading underscores (_).
     * 
     * @param suffixes
     *            an array of strings representing the locale suffixes that this
     *            list of locales will be created from. If a locale suffix does
     *            not follow the specified pattern, the locale suffix will be
     *            set to default.
     * @return List<LocaleSuffix>, a list of locale suffix objects corresponding
     *         to the input locale suffixes.
     */
    public static List<LocaleSuffix> fromStrings(final String... suffixes) {
        List<LocaleSuffix> locales = new ArrayList<LocaleSuffix>(suffixes.length);
        
        for (final String suffix : suffixes) {
            locales.add(fromString(suffix));
        }
        
        return locales;
    }

    public static LocaleSuffix getDefault() {
        return new LocaleSuffix("");
    }

    /**
     * Adds the locale suffix to the filename following the file's base name
     * (and before the file extension). For instance, if the filename is
     * "name.ext" and the locale suffix is "_cc", the returned result will be
     * "name_cc.ext". If the filename has no extension, e.g. "name",
     * localizeFileName() will return "name_cc".
     * 
     * @param fileName
     *            the file name to localize. fileName will be treated as a
     *            basename with an optional extension.
     * @return the passed fileName string with the locale suffix attached
     */
    public String localizeFileName(final String fileName) {
        if (isDefault()) {
            return fileName;
        }

        final int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex >= 0) {
            // fileName has an extension, localize between basename and extension
            final String basename = fileName.substring(0, lastDotIndex);
            final String extension = fileName.substring(lastDotIndex);
            return basename + fSuffixWithLeadingUnderscore + extension;
        } else {
            // fileName is only a basename (no extension)
            return fileName + fSuffixWithLeadingUnderscore;
        }
    }

    /**
     * Adds the locale suffix to the directory name. For example, if the locale
     * suffix is "_cc" and the directory name is "dirname", localizeDirectoryName()
     * will return "dirname_cc".
     * 
     * @param directoryName
     *            the directory name to localize.
     * @return the passed directoryName string with the locale suffix attached
     */
    public String localizeDirectoryName(final String directoryName) {
        if (isDefault()) {
            return directoryName;
        }
        
        return directoryName + fSuffixWithLeadingUnderscore;
    }

    /**
     * Generates the XSL parameter value for the corresponding locale suffix,
     * which is the locale suffix with its leading underscore removed.
     * 
     * @return the locale suffix without the underscore prefix
     */
    public String toXslParameterValue() {
        if (isDefault()) {
            return "";
        }
        return fSuffixWithLeadingUnderscore.substring(1);
    }

    boolean isDefault() {
        return fSuffixWithLeadingUnderscore.isEmpty();
    }

    @Override
    public int hashCode() {
        return fSuffixWithLeadingUnderscore.hashCode();
    }

    @Override
    public boolean equals(final Object compObj) {
        if (compObj == null) {
            return false;
        }

        if (compObj == this) {
            return true;
        }

        if (compObj instanceof LocaleSuffix) {
            final LocaleSuffix compLocaleSuffix = (LocaleSuffix) compObj;
            final boolean result = compLocaleSuffix.fSuffixWithLeadingUnderscore
                    .equals(this.fSuffixWithLeadingUnderscore);
            return result;
        }

        return false;
    }

}
