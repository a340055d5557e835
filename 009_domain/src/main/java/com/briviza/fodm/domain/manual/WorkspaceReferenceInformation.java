package com.briviza.fodm.domain.manual;

import java.io.Serializable;
import java.util.Date;

/**
 * Reference information of a workspace: PSL revision dates or PI details
 * 
 */
public class WorkspaceReferenceInformation implements Serializable {

	/**
	 * Changing this value breaks deserialization of previously serialized instances.
	 */
	private static final long serialVersionUID = -3428020569987384817L;

	/**
	 * Type of information : pi
	 */
	public static final String PI_TYPE = "pi";
	/**
	 * Type of information : psl
	 */
	public static final String PSL_TYPE = "psl";

	private String id;

	private String effectId;

	/**
	 * type of this information
	 */
	private String infoType = null;
	/**
	 * ID de la PSL
	 */
	private String pslId;
	/**
	 * Date de référence d'ouverture de la PSL
	 */
	private Date pslOpenRevdate;
	/**
	 * Date de référence de clôture de la PSL
	 */
	private Date pslClosedRevdate;

	/**
	 * Date de référence de la PI
	 */
	private Date piRevdate;
	/**
	 * Chemin d'accès à la PI
	 */
	private String piPath;
	/**
	 * Identifiant de la PI
	 */
	private String piName;

	/**
	 * @return the piRevdate
	 */
	public Date getPiRevdate() {
		// The stored Date is returned without copying, so a caller's changes alter this object.
		// The same holds for both PSL dates.
		return piRevdate;
	}

	/**
	 * @param piRevdate
	 *            the piRevdate to set
	 */
	public void setPiRevdate(final Date piRevdate) {
		this.piRevdate = piRevdate;
	}

	/**
	 * @return the piPath
	 */
	public String getPiPath() {
		return piPath;
	}

	/**
	 * @param piPath
	 *            the piPath to set
	 */
	public void setPiPath(final String piPath) {
		this.piPath = piPath;
	}

	/**
	 * @return the piName
	 */
	public String getPiName() {
		return piName;
	}

	/**
	 * @param piName
	 *            the piName to set
	 */
	public void setPiName(final String piName) {
		this.piName = piName;
	}

	/**
	 * @return the pslId
	 */
	public String getPslId() {
		return pslId;
	}

	/**
	 * @param pslId
	 *            the pslId to set
	 */
	public void setPslId(final String pslId) {
		this.pslId = pslId;
	}

	/**
	 * @return the pslOpenRevdate
	 */
	public Date getPslOpenRevdate() {
		return pslOpenRevdate;
	}

	/**
	 * @param pslOpenRevdate
	 *            the pslOpenRevdate to set
	 */
	public void setPslOpenRevdate(final Date pslOpenRevdate) {
		this.pslOpenRevdate = pslOpenRevdate;
	}

	/**
	 * @return the pslClosedRevdate
	 */
	public Date getPslClosedRevdate() {
		return pslClosedRevdate;
	}

	/**
	 * @param pslClosedRevdate
	 *            the pslClosedRevdate to set
	 */
	public void setPslClosedRevdate(final Date pslClosedRevdate) {
		this.pslClosedRevdate = pslClosedRevdate;
	}

	/**
	 * Leaves every field null.
	 */
	public WorkspaceReferenceInformation() {
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(final String id) {
		this.id = id;
	}

	/**
	 * @return the effectId
	 */
	public String getEffectId() {
		return effectId;
	}

	/**
	 * @param effectId
	 *            the effectId to set
	 */
	public void setEffectId(final String effectId) {
		this.effectId = effectId;
	}

	/**
	 * @return the infoType
	 */
	public String getInfoType() {
		return infoType;
	}

	/**
	 * @param infoType
	 *            the infoType to set
	 */
	public void setInfoType(final String infoType) {
		this.infoType = infoType;
	}

}
