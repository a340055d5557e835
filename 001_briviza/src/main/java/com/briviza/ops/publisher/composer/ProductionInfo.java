/*
 * Fills the PDF document metadata (author, creator, producer, creation date, keywords, title) from
 * the composer's manual data and the Version getters. The result is handed to the render engine
 * through ManualRenderThread.setProductionInfo.
 */
package com.briviza.ops.publisher.composer;

import com.briviza.fpc.util.FPCPDFInfo;
import com.briviza.ops.publisher.composer.exception.OpsComposerException;

import java.util.Calendar;

/**
 * ProductionInfo class
 * 
 */
public class ProductionInfo extends FPCPDFInfo {



	ProductionInfo(OpsComposerImpl opsComposer) {
		String author;
		// An empty customer code, or the built-in default code, gives the fixed default author
		// alone. Any other code appends the customer name and code after '&'. For example, name
		// "X" with code "Y" yields the default author followed by "&X (Y)".
		if(opsComposer.getManualData().getCustomerCode().isEmpty() ||
				opsComposer.getManualData().getCustomerCode().equals("AIB"))
			author = "Airbus (AIB)";
		else
			author = "Airbus (AIB)&" +
				opsComposer.getManualData().getCustomerName() +
				" (" + opsComposer.getManualData().getCustomerCode() + ")";
		setAuthor(author);
		setCreator(Version.getProductTitle() + " (" + Version.getProductName()
				+ ") " + Version.getProductVersion() + " build "
				+ Version.getRevision());
		// Records the time this object is built, not the time a PDF is rendered.
		setCreationDate(Calendar.getInstance().getTime());
		setProducer(Version.getProducerTitle() + " ("
				+ Version.getProducerName() + ") "
				+ Version.getProducerVersion());
		// Keywords
		StringBuilder sbKeywords = new StringBuilder();
		sbKeywords.append("Production Identifier ");
		sbKeywords.append(opsComposer.getProdId());
		sbKeywords.append(", Cockpit delivery ");
		sbKeywords.append(opsComposer.isCockpit() ? "Yes" : "No");
		sbKeywords.append(", ");
		// When either exchange version getter throws, the whole "Exchange version" segment is
		// dropped. The ", " appended just before it remains, and ", Customer logo" follows it
		// directly.
		try {
			sbKeywords.append("Exchange version "
					+ opsComposer.getExchangeMajorVersion() + "."
					+ opsComposer.getExchangeMinorVersion());
		} catch (OpsComposerException e) {
			// Not available
		}
		sbKeywords.append(", Customer logo ");
		sbKeywords.append(opsComposer.isCustomerLogo()? "Yes" : "No");
		sbKeywords.append(", Effectivity type ");
		sbKeywords.append(opsComposer.getEffectivityType());
		sbKeywords.append(", Revision date ");
		sbKeywords.append(opsComposer.getManualData().getProductRevDate().toString());
		setKeywords(sbKeywords.toString());
		setTitle(opsComposer.getManualData().getManual());
	}


}
