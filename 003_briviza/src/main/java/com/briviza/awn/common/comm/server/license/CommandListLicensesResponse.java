package com.briviza.awn.common.comm.server.license;

import com.briviza.awn.common.api.data.CertificateDescriptor;
import com.briviza.awn.common.api.data.LicenseDescriptor;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

/**
 * The Class CommandListLicensesResponse.
 */
public class CommandListLicensesResponse extends AWNServerResponse {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -6919523363112592210L;

    /** certificate. */
    private final List<CertificateDescriptor> certificates;

    /** licenses. */
    private final List<LicenseDescriptor> licenses;

    /**
     * Constructor.
     *
     * @param certificates
     *            the certificates
     * @param licenses
     *            the licenses
     */
    public CommandListLicensesResponse(final List<CertificateDescriptor> certificates, final List<LicenseDescriptor> licenses) {
        // Both lists are stored as given, not copied, so changes the caller makes to them later
        // show through the getters.
        super();
        this.certificates = certificates;
        this.licenses = licenses;
    }

    /**
     * Returns certificates.
     * 
     * @return certificates
     */
    public List<CertificateDescriptor> getCertificates() {
        // Returns the stored list itself, shared with whoever built this response, or null if null
        // was passed in.
        return certificates;
    }

    /**
     * Returns licenses.
     * 
     * @return licenses
     */
    public List<LicenseDescriptor> getLicenses() {
        return licenses;
    }

}
