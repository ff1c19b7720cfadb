package com.mathworks.install.core_services.model;

/**
 * A POJO to clump all setup sizes
 */
public class InstallAndDownloadSpacePojo {

    private long installationSize;
    private long downloadSize;
    private long totalSize;
    private long availableInstallationSize;
    private long availableDownloadSize;
    private boolean isEnoughSpaceToInstall;
    private boolean isEnoughSpaceToDownload;
    private boolean isEnoughSpaceToDownloadAndInstall;

    /**
     * Get installation size
     *
     * @return installation size
     */
    public long getInstallationSize() {
        return installationSize;
    }

    /**
     * Set installation size
     *
     * @param installationSize installation size
     */
    @SuppressWarnings("unused")
    public void setInstallationSize(long installationSize) {
        this.installationSize = installationSize;
    }

    /**
     * Get total space needed for download and install
     *
     * @return total space needed for download and install
     */
    @SuppressWarnings("unused")
    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Set total space needed for download and install
     *
     * @param totalSize total space needed for download and install
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Get Download size
     *
     * @return download size
     */
    @SuppressWarnings("unused")
    public long getDownloadSize() {
        return downloadSize;
    }

    /**
     * Set Download size
     *
     * @param downloadSize size of download space
     */
    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    /**
     * Check if space available for only installation
     *
     * @return true if there is enough space to just install
     */
    @SuppressWarnings("unused")
    public boolean isEnoughSpaceToInstall() {
        return isEnoughSpaceToInstall;
    }

    /**
     * Setting whether space is only available for installation
     *
     * @param isEnoughSpaceToInstall is true of there is space available for just installation
     */
    public void setEnoughSpaceToInstall(boolean isEnoughSpaceToInstall) {
        this.isEnoughSpaceToInstall = isEnoughSpaceToInstall;
    }

    /**
     * Check if there is enough space to download
     *
     * @return true if there is enough space to download
     */
    @SuppressWarnings("unused")
    public boolean isEnoughSpaceToDownload() {
        return isEnoughSpaceToDownload;
    }

    /**
     * Set whether there is sufficient space to download & install
     *
     * @param isEnoughSpaceToDownloadAndInstall is true if there is sufficient space to download & install
     */
    public void setEnoughSpaceToDownloadAndInstall(boolean isEnoughSpaceToDownloadAndInstall) {
        this.isEnoughSpaceToDownloadAndInstall = isEnoughSpaceToDownloadAndInstall;
    }

    /**
     * Retrieve whether there is sufficient space to download & install
     *
     * @return true if there is sufficient space to download & install
     */
    public boolean isEnoughSpaceToDownloadAndInstall() {
        return isEnoughSpaceToDownloadAndInstall;
    }

    /**
     * Set whether there is space available to download
     *
     * @param isEnoughSpaceToDownload true if there is space available to download
     */
    public void setEnoughSpaceToDownload(boolean isEnoughSpaceToDownload) {
        this.isEnoughSpaceToDownload = isEnoughSpaceToDownload;
    }

    /**
     * Get available installation size
     *
     * @return available size for installation
     */
    @SuppressWarnings("unused")
    public long getAvailableInstallationSize() {
        return availableInstallationSize;
    }

    /**
     * Set available installation size
     *
     * @param availableInstallationSize available size for installation
     */
    public void setAvailableInstallationSize(long availableInstallationSize) {
        this.availableInstallationSize = availableInstallationSize;
    }

    /**
     * Get available space to download
     *
     * @return available size to download
     */
    @SuppressWarnings("unused")
    public long getAvailableDownloadSize() {
        return availableDownloadSize;
    }

    /**
     * Set available space to download
     *
     * @param availableDownloadSize available space to download
     */
    @SuppressWarnings("unused")
    public void setAvailableDownloadSize(long availableDownloadSize) {
        this.availableDownloadSize = availableDownloadSize;
    }
}
