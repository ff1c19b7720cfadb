package com.mathworks.install.command.doc;

import java.util.Locale;

/**
 * Indicates where the shared localized doc is intended to be installed to.
 */
public enum DocDestination {
     INSTALL, WEB;

     /**
      * Resolve a {@link DocDestination} from the passed in String.  Defaults to {@link DocDestination#INSTALL}.
      * 
      * @param input Case insensitive String used to resolve the {@link DocDestination}.
      * @return A {@link DocDestination}
 */
public static DocDestination resolve(final String input) {
         try {
             return DocDestination.valueOf(input.toUpperCase(Locale.ENGLISH));
         } catch (Exception e) {
             return DocDestination.INSTALL;
         }
}
}
