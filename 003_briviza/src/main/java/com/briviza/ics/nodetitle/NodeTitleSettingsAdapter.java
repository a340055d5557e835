/*
 * Loads the node-title overrides of one container from node-title/<container>.xml under a given
 * settings directory, using the JaxbAdapter helpers and the node-title.xsd schema. exists only
 * reports whether that file can be found. retrieve unmarshals the file and converts it into a
 * NodeTitleSettings: the default title query plus one selector-to-setting entry per node-title
 * element, all sharing the file's namespaces and the caller's class loader.
 */
package com.briviza.ics.nodetitle;

import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager.ContextEnum;
import com.briviza.ics.binding.NodeTitleContext;
import com.briviza.ics.binding.NodeTitleSettings.NodeTitle;
import com.briviza.ics.query.Namespace;
import com.briviza.ics.util.adapter.AdapterUtils;
import com.briviza.ics.util.adapter.JaxbAdapter;

import java.io.File;
import java.util.List;

/**
 * Adapter JAXB pour désérialiser les nodesTitles.
 */
public class NodeTitleSettingsAdapter extends JaxbAdapter {

	/** Nom du document pour charger les setting **/
	private final String containerName;

	/**
	 * Constructeur du service.
	 * 
	 * @param pContainerName
	 *            Nom du document.
	 */
	public NodeTitleSettingsAdapter(final String pContainerName) {

		this.containerName = pContainerName;
	}

	/**
	 * @see com.briviza.ics.util.adapter.JaxbAdapter#exists(java.io.File)
	 */
	public boolean exists(File directory) {

		boolean exists = false;
		// The relative path uses the platform separator; for container "article" it is
		// node-title/article.xml on Unix.
		final StringBuilder fileName = new StringBuilder();
		fileName.append("node-title").append(File.separatorChar);
		fileName.append(containerName).append(".xml");

		try { 
			exists = doesSettingsExists(directory.getAbsolutePath(), fileName.toString());
		} catch (SettingsException e) {
			exists = false;
		}

		return exists;
	}

	/**
	 * @see com.briviza.ics.util.adapter.JaxbAdapter#retrieve(java.lang.ClassLoader, java.io.File)
	 */
	public NodeTitleSettings retrieve(final ClassLoader classLoader, File directory) throws SettingsException {

		final StringBuilder fileName = new StringBuilder();
		fileName.append("node-title").append(File.separatorChar);
		fileName.append(containerName).append(".xml");
		
		final com.briviza.ics.binding.NodeTitleSettings nodeTitleSettings = (com.briviza.ics.binding.NodeTitleSettings) getSettings(
			"/settings-ics/node-title/node-title.xsd", directory.getAbsolutePath(), fileName.toString(),
			com.briviza.ics.binding.NodeTitleSettings.class);

		final List<Namespace> namespaces = AdapterUtils.convertBindingNamespaces(nodeTitleSettings.getNamespace());

		final NodeTitleSettings nodeTitle = new NodeTitleSettings(nodeTitleSettings.getDefaultNodeTitle(), namespaces,
			classLoader);

		String condition = null;
		String value = null;
		for (final NodeTitle nodeFilter : nodeTitleSettings.getNodeTitle()) {
			
			// Binding contexts other than WINDOW_TITLE and TOOLTIP, including a null one, map to
			// NONE.
			ContextEnum context = ContextEnum.NONE;
			if (NodeTitleContext.WINDOW_TITLE.equals(nodeFilter.getContext())) {
				context = ContextEnum.WINDOW_TITLE;
			} else if (NodeTitleContext.TOOLTIP.equals(nodeFilter.getContext())) {
				context = ContextEnum.TOOLTIP;
			}
			// Entries go into a hash map, so a later entry with an equal selector replaces an
			// earlier one. Because the selector drops the viewer id outside WINDOW_TITLE, two
			// entries there that differ only by viewer also collide.
			nodeTitle.addSettingsForElt(
				new NodeTitleSelector(context, nodeFilter.getNodeName(), nodeFilter.getViewerId()),
				new NodeTitleEltSetting(nodeFilter.getCondition(), nodeFilter.getValue(), namespaces,
					classLoader));

		}
		return nodeTitle;
	}

}
