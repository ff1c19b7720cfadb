/*
 * Turns installer and downloader callbacks into localized status text and a percent-complete
 * figure for the TaskStatusObservers registered on its task. Progress is kept as units done
 * against units remaining, starting from the task's total. confirm records a checkpoint and reset
 * rolls progress back to it. Percent updates are only sent when the integer value changes. MATLAB
 * Runtime products get their own labels, and their names are hidden in download text. The task's
 * total must be computed before construction.
 */
package com.mathworks.install_task;

import com.mathworks.install_impl.status.InstallStatusObserverAdapter;
import com.mathworks.install_task.resources.InstallTaskResourceKeys;

/**
 * Listener implementation of InstallerStatusObserver, contains information about
 * installStatus detailed down to products and files. Specifications of information
 * contained in the interface must be followed exactly
 */
public final class InstallerStatusObserverImpl extends InstallStatusObserverAdapter {

    /**
     * Starts at the task total. It goes negative if more units are reported than expected.
     */
    private long unitsRemaining;
    private long unitsDoneSoFar;
    /**
     * The checkpoint that reset rolls back to.
     */
    private long confirmedUnits;
    private AbstractInstallTask abstractTask;

    /**
     * The last percentage sent to observers, used to skip repeats.
     */
    private int percentComplete = 0;
    /**
     * Bytes counted for the product currently downloading, reset per product and by reset.
     */
    private long currentDownloadUnits;

    private final static String MCR_PRODUCT_NAME = "MATLAB Runtime";
    private final static String NO_PRODUCT_NAME = "...";

    InstallerStatusObserverImpl(final AbstractInstallTask abstractTask){
        this.abstractTask = abstractTask;
        // Read once at construction, so a later change to the task total is not seen.
        unitsRemaining = this.abstractTask.getTotalUnits();
    }

    @Override
    public void addProduct(final String displayName) {
       String currentStatus = InstallTaskResourceKeys.LABEL_INSTALL.getString(displayName); 

       // Matches any name containing "matlab runtime", ignoring case.
       if (isMCRProduct(displayName)) {
    	   currentStatus = InstallTaskResourceKeys.LABEL_MCR_INSTALL.getString();
	   } 
	   
        for(final TaskStatusObserver statusObserver : abstractTask.getTaskStatusObservers()){
            statusObserver.updateCurrentStatus(currentStatus);
        }
    }

    @Override
    public void removeProduct(final String productName) {
    	String currentStatus = InstallTaskResourceKeys.LABEL_UNINSTALL.getString(productName);
       
        if (isMCRProduct(productName)) {
 	       currentStatus = InstallTaskResourceKeys.LABEL_MCR_UNINSTALL.getString();
 	   }    
       
        for(final TaskStatusObserver statusObserver : abstractTask.getTaskStatusObservers()){
            statusObserver.updateCurrentStatus(currentStatus);
        }
    }

    /**
     * Example: with a total of 1000, updateUnits(250) gives 250 done and 750 remaining, so 25 is
     * sent. A negative argument moves progress back.
     */
    public void updateUnits(final long units){
        unitsDoneSoFar += units;
        unitsRemaining -= units;
        final int percentComplete = calculatePercentComplete();
        for (final TaskStatusObserver statusObserver : abstractTask.getTaskStatusObservers()) {
            // The field is compared before it is updated after the loop, so every observer gets
            // the same decision.
            if (percentComplete != this.percentComplete) {
                statusObserver.updatePercentComplete(percentComplete);
            }
        }
        this.percentComplete = percentComplete;
    }

    @Override
    public void confirm() {
        confirmedUnits = unitsDoneSoFar;
    }

    @Override
    public void reset(){
        currentDownloadUnits = 0;
        // Example: with 400 confirmed and 650 done, this calls updateUnits(-250), leaving 400 done
        // and the 250 back in remaining.
        updateUnits(-(unitsDoneSoFar - confirmedUnits));
    }

    @Override
    public void downloadingProduct(final String displayName, final long totalSize) {
        // Sizes are shown in whole MB by integer division by 1048576. For example, 5000000 bytes
        // shows as 4. The downloaded count starts at 0.
        String overallStatus = InstallTaskResourceKeys.STATUS_DOWNLOADING.getString(getDisplayProductName(displayName),
                0, totalSize / (1024 * 1024));
        currentDownloadUnits = 0;

        for(final TaskStatusObserver statusObserver : abstractTask.getTaskStatusObservers()){
            statusObserver.updateOverallStatus(overallStatus);
            statusObserver.updateCurrentStatus(InstallTaskResourceKeys.STATUS_PREPARING.getString());
        }
    }

    @Override
    public void updateDownloadUnits(final String displayName, final long downloaded, final long totalSize) {
        // downloaded is an increment, because it is added both to the overall units and to the
        // per-product count.
        updateUnits(downloaded);
        currentDownloadUnits += downloaded;
        final String overallStatus = InstallTaskResourceKeys.STATUS_DOWNLOADING.getString(getDisplayProductName(displayName),
                currentDownloadUnits / (1024 * 1024), totalSize / (1024 * 1024));

        for(final TaskStatusObserver statusObserver : abstractTask.getTaskStatusObservers()){
            statusObserver.updateOverallStatus(overallStatus);
        }
    }

    @Override
    public void finishedDownloading(final long totalSize) {
        final String overallStatus = InstallTaskResourceKeys.STATUS_DOWNLOADING_FINISHED
                .getString(totalSize / (1024 * 1024));
        for(final TaskStatusObserver statusObserver : abstractTask.getTaskStatusObservers()){
            statusObserver.updateOverallStatus(overallStatus);
        }
    }

    @Override
    public void postInstall() {
        final String postInstall = InstallTaskResourceKeys.LABEL_POST_INSTALL.getString();

        for(final TaskStatusObserver statusObserver : abstractTask.getTaskStatusObservers()){
            statusObserver.updateCurrentStatus(postInstall);
        }
    }

    @Override
    public void preInstall() {
        final String preInstall = InstallTaskResourceKeys.LABEL_PRE_INSTALL.getString();

        for(final TaskStatusObserver statusObserver : abstractTask.getTaskStatusObservers()){
            statusObserver.updateCurrentStatus(preInstall);
        }
    }

    @Override
    public void downloadingInstaller(final long units) {
        updateUnits(units);
        for(final TaskStatusObserver statusObserver : abstractTask.getTaskStatusObservers()){
            statusObserver.updateOverallStatus(InstallTaskResourceKeys.STATUS_DOWNLOADING_INSTALLER.getString());
            statusObserver.updateCurrentStatus(InstallTaskResourceKeys.STATUS_PREPARING_INSTALLER.getString());
        }
    }

    @Override
    public void finished() {
        for(final TaskStatusObserver statusObserver : abstractTask.getTaskStatusObservers()){
            // 100 is sent only if the last percentage was below it. The "Finished" text is a
            // literal, not a resource string.
            if (percentComplete < 100) {                
                //Task is fully complete so update percent complete.
                statusObserver.updatePercentComplete(100);                              
            }
            statusObserver.updateOverallStatus("Finished");
        }
    }

    private int calculatePercentComplete() {
        // A zero total counts as complete and avoids dividing by zero. For example, an uninstall
        // whose total was never set starts at 100.
        if (unitsDoneSoFar + unitsRemaining == 0) {
            return 100;
        }

        // Long arithmetic keeps 100 * units from overflowing an int. Example: 1200 done and -200
        // remaining gives 120, which is capped to 100.
        final int percentComplete = (int)((100 * unitsDoneSoFar) / (unitsDoneSoFar + unitsRemaining)); 
        if (percentComplete > 100) {
            return 100;
        }
        else {
            return percentComplete;
        }
    }
    
    private boolean isMCRProduct(final String displayName) {
      return displayName.toLowerCase().contains(MCR_PRODUCT_NAME.toLowerCase());
 	}
    
    /**
     * MATLAB Runtime names are replaced by "..." in download status.
     */
    private String getDisplayProductName (final String actualName) {
       String displayName = actualName;
       if (isMCRProduct(actualName)) {
          displayName = NO_PRODUCT_NAME;
       }
       return displayName;
   }
}
