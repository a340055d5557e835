package com.briviza.awn.common.api.license;

import java.io.Serializable;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Filter used by the client to filter a publication on his licence.
 */
public interface LicenseFilter extends Serializable {

	/**
	 * Filter a list of a customer's certificate.
	 *
	 * @param customerList
	 *            list of certificate (header aircraft) of a customer.
	 * @throws CertificateEncodingException
	 *             for encoding certificate exception.
	 */
	void filterCustomerCertificate(
	    final List<X509Certificate> customerList) throws CertificateEncodingException;

	/**
	 * Filter a list of a publication certificate.
	 * 
	 * @param infoContentCertifList
	 *            list of a publication certificate.
	 * @throws CertificateEncodingException
	 *             for encoding certificate exception.
	 */
	void filterPublicationCertificate(
	    final List<X509Certificate> infoContentCertifList) throws CertificateEncodingException;

}
