package com.mathworks.webservices.dws.client.rest.model;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the com.mathworks.webservices.dws.client.rest.model package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.mathworks.webservices.dws.client.rest.model
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ReleaseData }
     * 
     */
    public ReleaseData createReleaseData() {
        return new ReleaseData();
    }

    /**
     * Create an instance of {@link InstallerDataRequest }
     * 
     */
    public InstallerDataRequest createInstallerDataRequest() {
        return new InstallerDataRequest();
    }

    /**
     * Create an instance of {@link InstallerDataResponse }
     * 
     */
    public InstallerDataResponse createInstallerDataResponse() {
        return new InstallerDataResponse();
    }

    /**
     * Create an instance of {@link Component }
     * 
     */
    public Component createComponent() {
        return new Component();
    }

    /**
     * Create an instance of {@link ReleaseDataRequest }
     * 
     */
    public ReleaseDataRequest createReleaseDataRequest() {
        return new ReleaseDataRequest();
    }

    /**
     * Create an instance of {@link Architectures }
     * 
     */
    public Architectures createArchitectures() {
        return new Architectures();
    }

    /**
     * Create an instance of {@link ComponentIds }
     * 
     */
    public ComponentIds createComponentIds() {
        return new ComponentIds();
    }

    /**
     * Create an instance of {@link InstallerNames }
     * 
     */
    public InstallerNames createInstallerNames() {
        return new InstallerNames();
    }

    /**
     * Create an instance of {@link UpdateRelease }
     * 
     */
    public UpdateRelease createUpdateRelease() {
        return new UpdateRelease();
    }

    /**
     * Create an instance of {@link ReleaseDataResponse }
     * 
     */
    public ReleaseDataResponse createReleaseDataResponse() {
        return new ReleaseDataResponse();
    }

    /**
     * Create an instance of {@link ComponentId }
     * 
     */
    public ComponentId createComponentId() {
        return new ComponentId();
    }

    /**
     * Create an instance of {@link Installer }
     * 
     */
    public Installer createInstaller() {
        return new Installer();
    }

    /**
     * Create an instance of {@link LanguageCodesForProfileResponse }
     * 
     */
    public LanguageCodesForProfileResponse createLanguageCodesForProfileResponse() {
        return new LanguageCodesForProfileResponse();
    }

    /**
     * Create an instance of {@link UpdateReleaseDataResponse }
     * 
     */
    public UpdateReleaseDataResponse createUpdateReleaseDataResponse() {
        return new UpdateReleaseDataResponse();
    }

    /**
     * Create an instance of {@link EntitledProduct }
     * 
     */
    public EntitledProduct createEntitledProduct() {
        return new EntitledProduct();
    }

    /**
     * Create an instance of {@link EntitledProducts }
     * 
     */
    public EntitledProducts createEntitledProducts() {
        return new EntitledProducts();
    }

    /**
     * Create an instance of {@link ComponentDataRequest }
     * 
     */
    public ComponentDataRequest createComponentDataRequest() {
        return new ComponentDataRequest();
    }

    /**
     * Create an instance of {@link ComponentDataResponse }
     * 
     */
    public ComponentDataResponse createComponentDataResponse() {
        return new ComponentDataResponse();
    }

    public ReleaseDatas createReleaseDatas() {
        return new ReleaseDatas();
    }

}
