// Stand-in for the vendor's installer usage data (UDC) schema classes: the data of one session.
// RES_Udc_Keys_notranslation names the setter of each "session." key; the collector finds it by reflection
// from the value's class, so the setters take the boxed types. The file installation key is not kept.
package com.mathworks.webservices.udc.client.installer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class InstallerUdcData {

	private String activationKey;
	private Boolean downloadOnly;
	private Boolean downloadSuccessful;
	private Date endTime;
	private String entitlementId;
	private String exitReason;
	private Boolean installationSuccessful;
	private String licenseNumber;
	private Long memoryFree;
	private Long memoryTotal;
	private String operatingSystemArch;
	private String operatingSystemName;
	private String operatingSystemVersion;
	private String optInKey;
	private Boolean optInSelected;
	private Boolean optInShown;
	private String platformDownloadedFor;
	private String processorFamily;
	private Boolean processorHyperThreading;
	private Boolean processorHyperVisor;
	private String processorInstructionSets;
	private String processorInstructionSetMax;
	private Integer processorLogicalCores;
	private String processorModel;
	private Integer processorPhysicalCores;
	private String processorStepping;
	private String processorVendor;
	private String release;
	private String releaseFamily;
	private Boolean sessionSuccessful;
	private Date startTime;
	private Long totalDownloadSize;
	private Long totalDownloadTime;
	private Long totalInstallationSize;
	private Long totalInstallationTime;
	private List<ProductData> productData = new ArrayList<>();
	private List<PanelData> panelData = new ArrayList<>();
	private List<GpuInfo> gpuInfo = new ArrayList<>();

	public List<ProductData> getProductData() {
		return productData;
	}

	public List<PanelData> getPanelData() {
		return panelData;
	}

	public List<GpuInfo> getGpuInfo() {
		return gpuInfo;
	}

	public void setActivationKey(String activationKey) {
		this.activationKey = activationKey;
	}

	public void setDownloadOnly(Boolean downloadOnly) {
		this.downloadOnly = downloadOnly;
	}

	public void setDownloadSuccessful(Boolean downloadSuccessful) {
		this.downloadSuccessful = downloadSuccessful;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setEntitlementId(String entitlementId) {
		this.entitlementId = entitlementId;
	}

	public void setExitReason(String exitReason) {
		this.exitReason = exitReason;
	}

	public void setInstallationSuccessful(Boolean installationSuccessful) {
		this.installationSuccessful = installationSuccessful;
	}

	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}

	public void setMemoryFree(Long memoryFree) {
		this.memoryFree = memoryFree;
	}

	public void setMemoryTotal(Long memoryTotal) {
		this.memoryTotal = memoryTotal;
	}

	public void setOperatingSystemArch(String operatingSystemArch) {
		this.operatingSystemArch = operatingSystemArch;
	}

	public void setOperatingSystemName(String operatingSystemName) {
		this.operatingSystemName = operatingSystemName;
	}

	public void setOperatingSystemVersion(String operatingSystemVersion) {
		this.operatingSystemVersion = operatingSystemVersion;
	}

	public void setOptInKey(String optInKey) {
		this.optInKey = optInKey;
	}

	public void setOptInSelected(Boolean optInSelected) {
		this.optInSelected = optInSelected;
	}

	public void setOptInShown(Boolean optInShown) {
		this.optInShown = optInShown;
	}

	public void setPlatformDownloadedFor(String platformDownloadedFor) {
		this.platformDownloadedFor = platformDownloadedFor;
	}

	public void setProcessorFamily(String processorFamily) {
		this.processorFamily = processorFamily;
	}

	public void setProcessorHyperThreading(Boolean processorHyperThreading) {
		this.processorHyperThreading = processorHyperThreading;
	}

	public void setProcessorHyperVisor(Boolean processorHyperVisor) {
		this.processorHyperVisor = processorHyperVisor;
	}

	public void setProcessorInstructionSets(String processorInstructionSets) {
		this.processorInstructionSets = processorInstructionSets;
	}

	public void setProcessorInstructionSetMax(String processorInstructionSetMax) {
		this.processorInstructionSetMax = processorInstructionSetMax;
	}

	public void setProcessorLogicalCores(Integer processorLogicalCores) {
		this.processorLogicalCores = processorLogicalCores;
	}

	public void setProcessorModel(String processorModel) {
		this.processorModel = processorModel;
	}

	public void setProcessorPhysicalCores(Integer processorPhysicalCores) {
		this.processorPhysicalCores = processorPhysicalCores;
	}

	public void setProcessorStepping(String processorStepping) {
		this.processorStepping = processorStepping;
	}

	public void setProcessorVendor(String processorVendor) {
		this.processorVendor = processorVendor;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	public void setReleaseFamily(String releaseFamily) {
		this.releaseFamily = releaseFamily;
	}

	public void setSessionSuccessful(Boolean sessionSuccessful) {
		this.sessionSuccessful = sessionSuccessful;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setTotalDownloadSize(Long totalDownloadSize) {
		this.totalDownloadSize = totalDownloadSize;
	}

	public void setTotalDownloadTime(Long totalDownloadTime) {
		this.totalDownloadTime = totalDownloadTime;
	}

	public void setTotalInstallationSize(Long totalInstallationSize) {
		this.totalInstallationSize = totalInstallationSize;
	}

	public void setTotalInstallationTime(Long totalInstallationTime) {
		this.totalInstallationTime = totalInstallationTime;
	}
}
