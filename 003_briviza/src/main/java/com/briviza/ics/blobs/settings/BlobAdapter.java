/*
 * Loads blob.xml from the publication's settings folder through JAXB, passing the blob schema
 * location, and converts the generated binding into a BlobsSettings object. The namespace list is
 * converted once and passed, together with the class loader, to every attached blob setting,
 * display setting and outgoing link. Sections missing from the file leave the matching part of the
 * settings empty.
 */
package com.briviza.ics.blobs.settings;

import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.binding.BlobsSettings.AttachedBlobs;
import com.briviza.ics.binding.BlobsSettings.AttachedBlobs.AttachedBlob;
import com.briviza.ics.binding.BlobsSettings.AttachedBlobs.AttachedBlob.Display;
import com.briviza.ics.binding.BlobsSettings.AttachedBlobs.AttachedBlob.Indexation;
import com.briviza.ics.binding.BlobsSettings.Compression;
import com.briviza.ics.binding.BlobsSettings.UnattachedBlobs;
import com.briviza.ics.binding.BlobsSettings.UnattachedBlobs.FoContent;
import com.briviza.ics.binding.UnattachedBlob;
import com.briviza.ics.query.Namespace;
import com.briviza.ics.shared.basicservices.data.SettingsRulesConstants;
import com.briviza.ics.util.adapter.AdapterUtils;
import com.briviza.ics.util.adapter.JaxbAdapter;
import com.briviza.ics.util.xml.XMLSchema;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the blob settings of a publication (settings/blobs/blob.xml): compression per blob type,
 * the blobs attached to nodes (where they are found, how they are indexed and shown) and the
 * unattached blobs with their FO content.
 */
public class BlobAdapter extends JaxbAdapter {

	public BlobsSettings read(final ClassLoader loader, final File publicationFolder) throws SettingsException {
		// The binding class shares its simple name with this package's settings class, so it must
		// be named in full.
		final com.briviza.ics.binding.BlobsSettings raw = (com.briviza.ics.binding.BlobsSettings) getSettings(
				XMLSchema.BLOB_LOCATION, publicationFolder.getAbsolutePath(),
				SettingsRulesConstants.BLOBS_SETTINGS_DIRECTORY + File.separator + SettingsRulesConstants.BLOBS_SETTINGS_FILE,
				com.briviza.ics.binding.BlobsSettings.class);
		final BlobsSettings settings = new BlobsSettings();
		final List<Namespace> namespaces = AdapterUtils.convertBindingNamespaces(raw.getNamespace());
		settings.setQueryNamespaces(namespaces);

		final Compression compression = raw.getCompression();
		if (compression != null) {
			if (compression.getDefault() != null) {
				// The default compression is stored under the BlobsSettings.DEFAULT key, beside
				// the per-type entries.
				settings.getCompressionProperties().put(BlobsSettings.DEFAULT, new CompressionProperty(
						compression.getDefault().getLevel(), compression.getDefault().getFactor()));
			}
			// Each specific entry is keyed by its blob type and is put after the default entry.
			for (final Compression.Specific specific : compression.getSpecific()) {
				settings.getCompressionProperties().put(specific.getType(),
						new CompressionProperty(specific.getLevel(), specific.getFactor()));
			}
		}

		final AttachedBlobs attachedBlobs = raw.getAttachedBlobs();
		if (attachedBlobs != null) {
			for (final AttachedBlob attachedBlob : attachedBlobs.getAttachedBlob()) {
				// The container's indexation flag is passed to every attached blob, so it applies
				// to all of them alike.
				settings.addAttachedBlobSettings(toAttachedBlobSetting(attachedBlob,
						attachedBlobs.isBlobIndexationEnabled(), namespaces, loader));
			}
		}

		final UnattachedBlobs unattachedBlobs = raw.getUnattachedBlobs();
		if (unattachedBlobs != null) {
			for (final UnattachedBlob blob : unattachedBlobs.getUnattachedBlob()) {
				// isDetailedDisplay turns an absent attribute into true here.
				settings.addUnattachedBlobSettings(new UnattachedBlobSetting(blob.getBlobId(), blob.getLocation(),
						blob.getType(), new UnattachedBlobDisplaySetting(blob.getMainTitle(), blob.getSecondaryTitle(),
								blob.isDetailedDisplay(), blob.getParameterizedTocSynchronization())));
			}
			final FoContent foContent = unattachedBlobs.getFoContent();
			if (foContent != null) {
				// LinkedHashMap keeps the parameters in file order. A repeated name keeps its
				// first position but takes the last value, so a=1, b=2, a=3 yields {a=3, b=2}.
				final Map<String, String> parameters = new LinkedHashMap<String, String>();
				for (final FoContent.Parameter parameter : foContent.getParameter()) {
					parameters.put(parameter.getName(), parameter.getValue());
				}
				settings.setUnattachedBlobsFoContent(
						new UnattachedBlobsFoContent(foContent.getStylesheet(), foContent.getTemplate(), parameters));
			}
		}
		return settings;
	}

	/**
	 * Builds one attached blob setting. Indexation, its definition, the binary object and display
	 * are dereferenced without checks, so they must be present. Meta-information, the condition
	 * and the meta-information type may be absent and become null.
	 */
	private static AttachedBlobSetting toAttachedBlobSetting(final AttachedBlob attachedBlob,
			final boolean indexationEnabled, final List<Namespace> namespaces, final ClassLoader loader) {
		final Indexation indexation = attachedBlob.getIndexation();
		final Indexation.Definition definition = indexation.getDefinition();
		final Indexation.Definition.MetaInformation metaInformation = definition.getMetaInformation();
		final Display display = attachedBlob.getDisplay();

		final List<OutgoingLinks> outgoingLinks = new ArrayList<OutgoingLinks>();
		// Each outgoing links block becomes one OutgoingLinks, built from its source node name,
		// namespace URI, condition and object id, and from its target.
		for (final Display.OutgoingLinks links : display.getOutgoingLinks()) {
			outgoingLinks.add(new OutgoingLinks(links.getSource().getNodeName(), links.getSource().getNamespaceUri(),
					links.getSource().getCondition(), links.getSource().getObjectId(), links.getTarget(), namespaces,
					loader));
		}
		final AttachedBlobDisplaySettings displaySettings = new AttachedBlobDisplaySettings(display.getMainTitle(),
				display.getSecondaryTitle(), display.getApplicabilityDisplay(),
				metaInformation == null ? null : metaInformation.getReference(), outgoingLinks, namespaces, loader,
				display.getParameterizedTocSynchronization());

		// A missing meta-information type becomes null; otherwise value() gives its schema text.
		return new AttachedBlobSetting(indexation.getContainerName(), indexation.getNodeName(),
				indexation.getNamespaceUri(), indexation.getCondition() == null ? null : indexation.getCondition().getValue(),
				definition.getBlobId(), definition.getBinaryObject().getLocation(), definition.getBinaryObject().getType(),
				metaInformation == null ? null : metaInformation.getLocation(),
				metaInformation == null || metaInformation.getType() == null ? null : metaInformation.getType().value(),
				displaySettings, namespaces, loader, indexationEnabled);
	}
}
