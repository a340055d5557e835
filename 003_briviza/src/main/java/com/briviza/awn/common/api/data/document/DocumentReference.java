/*
 * Points at document content through a publication reference plus display settings: stylesheet and
 * its properties, an external stylesheet path, target and start display paths, scroll position,
 * mode and decorations. The copy constructor copies the containers owned here, and equals compares
 * almost every field while hashCode stays on the inherited context and viewer ids, so equal
 * references always share a hash.
 */
package com.briviza.awn.common.api.data.document;

import com.briviza.ang.generic.Document.ScrollTo;
import com.briviza.awn.common.api.util.BasicFuncUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Document reference external content. */
public class DocumentReference extends ContentReference implements DecorationHolder {

	private static final long serialVersionUID = -6980227608919551314L;

	private Map<String, String> stylesheetProperties;
	private String stylesheet;
	private String externalStylesheetPath;
	private String targetPath;
	private String startDisplayPath;
	private List<AWNDecoration> decoration;
	private PublicationReference publicationReference;
	private ScrollTo scrollTo;
	private String mode;

	public DocumentReference() {
		super();
	}

	public DocumentReference(final DocumentReference other) {
		super(other);
		// The publication reference is rebuilt with its own copy constructor rather than shared.
		this.publicationReference = new PublicationReference(other.publicationReference);
		this.startDisplayPath = other.startDisplayPath;
		// Stylesheet properties get a fresh map only when present; a null map stays null.
		if (other.stylesheetProperties != null) {
			this.stylesheetProperties = new HashMap<String, String>(other.stylesheetProperties);
		}
		this.stylesheet = other.stylesheet;
		this.externalStylesheetPath = other.externalStylesheetPath;
		this.targetPath = other.targetPath;
		// Each decoration is cloned, so editing one copy's decorations leaves the other's
		// untouched.
		if (other.decoration != null) {
			this.decoration = new ArrayList<AWNDecoration>();
			for (final AWNDecoration d : other.decoration) {
				this.decoration.add(new AWNDecoration(d));
			}
		}
		// scrollTo is assigned directly, so both references hold the same object.
		this.scrollTo = other.scrollTo;
		this.mode = other.mode;
		// The super constructor has already copied this field, so this line sets the same value
		// again.
		this.consultationMode = other.consultationMode;
	}

	@Override
	public boolean equals(final Object o) {
		if (o instanceof DocumentReference) {
			final DocumentReference other = (DocumentReference) o;
			// Compares every field except externalStylesheetPath, each null-safely, on top of the
			// inherited context and viewer checks.
			return super.equals(o) && BasicFuncUtils.equalsOrNull(this.decoration, other.decoration) && BasicFuncUtils.equalsOrNull(this.publicationReference, other.publicationReference)
					&& BasicFuncUtils.equalsOrNull(this.startDisplayPath, other.startDisplayPath) && BasicFuncUtils.equalsOrNull(this.stylesheet, other.stylesheet)
					&& BasicFuncUtils.equalsOrNull(this.stylesheetProperties, other.stylesheetProperties) && BasicFuncUtils.equalsOrNull(this.targetPath, other.targetPath)
					&& BasicFuncUtils.equalsOrNull(this.scrollTo, other.scrollTo) && BasicFuncUtils.equalsOrNull(this.mode, other.mode)
					&& BasicFuncUtils.equalsOrNull(this.consultationMode, other.getConsultationMode());
		}
		return false;
	}

	@Override
	public List<AWNDecoration> getDecoration() {
		return decoration;
	}

	public String getExternalPath() {
		return this.externalStylesheetPath;
	}

	public String getMode() {
		return this.mode;
	}

	public PublicationReference getPublicationReference() {
		return this.publicationReference;
	}

	@Override
	public String getReadableDescription() {
		// With context "c1" and a publication whose toString is "p", the result is "c1 / p";
		// without a publication it is just the context id, which may be null.
		String result = null;
		if (this.publicationReference == null) {
			result = this.contextId;
		}
		else {
			result = this.contextId + " / " + this.publicationReference.toString();
		}
		return result;
	}

	public ScrollTo getScrollTo() {
		return this.scrollTo;
	}

	public String getStartDisplayPath() {
		return this.startDisplayPath;
	}

	public String getStylesheet() {
		return this.stylesheet;
	}

	public Map<String, String> getStylesheetProperties() {
		return this.stylesheetProperties;
	}

	public String getTargetPath() {
		return this.targetPath;
	}

	@Override
	public int hashCode() {
		// Only inherited fields are hashed, which stays valid because equal references share those
		// fields.
		return super.hashCode();
	}

	@Override
	public void setDecoration(List<AWNDecoration> decoration) {
		this.decoration = decoration;
	}

	public void setExternalPath(final String externalStylesheetPath) {
		this.externalStylesheetPath = externalStylesheetPath;
	}

	public void setMode(final String mode) {
		this.mode = mode;
	}

	public void setPublicationReference(final PublicationReference publicationReference) {
		this.publicationReference = publicationReference;
	}

	public void setScrollTo(final ScrollTo scrollTo) {
		this.scrollTo = scrollTo;
	}

	public void setStartDisplayPath(final String startDisplayPath) {
		this.startDisplayPath = startDisplayPath;
	}

	public void setStylesheet(final String stylesheet) {
		this.stylesheet = stylesheet;
	}

	public void setStylesheetProperties(final Map<String, String> stylesheetProperties) {
		// Stores the map as given, unlike the copy constructor, which copies it.
		this.stylesheetProperties = stylesheetProperties;
	}

	public void setTargetPath(final String targetPath) {
		this.targetPath = targetPath;
	}

	public String toString() {
		// externalStylesheetPath and scrollTo are left out of this text.
		final StringBuilder sb = new StringBuilder();
		sb.append("document reference[");
		sb.append("context=").append(this.contextId);
		sb.append(", pub=").append(this.publicationReference);
		sb.append(", targetPath=").append(this.targetPath);
		sb.append(", targetViewer=").append(this.targetViewerId);
		sb.append(", startDisplayPath=").append(this.startDisplayPath);
		sb.append(", decoration=").append(this.decoration);
		sb.append(", styleSheet=(").append(this.stylesheet);
		sb.append(", ").append(this.stylesheetProperties);
		sb.append(", ").append(this.mode).append(")");
		sb.append("]");
		return sb.toString();
	}

}
