package com.mathworks.install.core_services.operations;

import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.instutil.Platform;
import com.mathworks.net.hyperlink.HyperlinkProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Operations related to install configuration notes
 */
public class SetupNotesOperations {

    /**
     * Fetch the setup notes from install configuration
     * @param installConfiguration the install configuration of the selected installer
     * @param destination the destination folder
     * @param options requested install options
     * @param installLinkProvider Hyperlink provider for setup notes
     * @param platform The current platform running Install
     * @param installer Installer object for activate GUI
     * @return the combined notes
     */
    public static String setupNotes(final InstallConfiguration installConfiguration, final String destination, final InstallOption[] options,
        final HyperlinkProvider installLinkProvider, final Platform platform, final Installer installer){

        final Collection<String> notes = new ArrayList<>();
        notes.addAll(Arrays.asList(installConfiguration.getSetupNotes(new File(destination), options, installLinkProvider, platform.getArchString(), installer)));

        return assembleNotes(notes);
    }

    /**
     * Have method to combine notes into a string
     * @param notes the setup notes
     * @return the combined notes
     */
    private static String assembleNotes(final Collection<String> notes) {
        final StringBuilder setupNotes = new StringBuilder();
        for(final String note : notes){
           if(!setupNotes.toString().isEmpty()){
               setupNotes.append("<br><br>");
           }
           setupNotes.append(note);
        }
        return setupNotes.toString();
    }
}
