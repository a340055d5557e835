package com.briviza.fodm.domain.element;

import com.briviza.fodm.domain.manual.LomItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A criterion that converts to and from LomItem. setCritRawEffectivity keeps its raw effectivity
 * list sorted.
 */
public class ApplicationCriterion implements Serializable {

	private static final long serialVersionUID = 4243695397625166225L;

	/**
	 * Convert a list of {@link ApplicationCriterion} to a list of {@link LomItem} object.
	 * 
	 * @param applicationList a criterion list to convert.
	 * @return an empty list if the application list is null otherwise return the LOM item list.
	 */
	public static List<LomItem> toLomItemList(final List<ApplicationCriterion> applicationList) {
		// A null input gives an immutable empty list, so callers must not add to the result.
		if (applicationList == null) {
			return Collections.emptyList();
		}
		final List<LomItem> list = new ArrayList<>(applicationList.size());
		LomItem lomItem = null;
		// Keeps the input order and builds one new LomItem per criterion.
		for (final ApplicationCriterion application : applicationList) {
			lomItem = new LomItem();
			lomItem.setCritId(application.getCritId());
			lomItem.setTitle(application.getCritTitle());
			lomItem.setType(application.getCritType());
			// getCritRawEffectivity returns this criterion's own list rather than a copy.
			lomItem.setRawEffact(application.getCritRawEffectivity());
			list.add(lomItem);
		}
		return list;
	}

	/**
	 * The id identifier of the criterion
	 */
	private String critId = null;
	/**
	 * The title of the criterion
	 */
	private String critTitle = null;
	/**
	 * The sorted list of raw effectivity strings of the criterion
	 */
	private final List<String> critRawEffectivity = new ArrayList<>();
	/**
	 * The type of the criterion
	 */
	private String critType = null;

	/**
	 * Constructor.
	 */
	public ApplicationCriterion() {
	}

	/**
	 * Constructor with a LOM item.
	 * 
	 * @param lomItem the LOM item to copy.
	 */
	public ApplicationCriterion(final LomItem lomItem) {
		super();
		this.setCritId(lomItem.getCritId());
		// lomItem and its raw effectivity must be non-null, because addAll throws
		// NullPointerException on a null list.
		this.setCritRawEffectivity(lomItem.getRawEffact());
		this.setCritTitle(lomItem.getTitle());
		this.setCritType(lomItem.getType());
	}

	/**
	 * Constructor with a LOM item and the effectivity.
	 * 
	 * @param lomItem the LOM item to copy.
	 * @param critEffectivity the effectivity of the criterion.
	 */
	public ApplicationCriterion(final LomItem lomItem, final List<String> critEffectivity) {
		super();
		this.setCritId(lomItem.getCritId());
		this.setCritRawEffectivity(critEffectivity);
		this.setCritTitle(lomItem.getTitle());
		this.setCritType(lomItem.getType());
	}

	/**
	 * @return the critId
	 */
	public String getCritId() {
		return this.critId;
	}

	/**
	 * @return the critRawEffectivity
	 */
	public List<String> getCritRawEffectivity() {
		return this.critRawEffectivity;
	}

	/**
	 * @return the critTitle
	 */
	public String getCritTitle() {
		return this.critTitle;
	}

	/**
	 * @return the critType
	 */
	public String getCritType() {
		return this.critType;
	}

	/**
	 * Test if the criterion is linked to a LOM item, comparing id and type ignoring case.
	 * 
	 * @param lomItem the LOM.
	 * @return True if the criterion is linked to this LOM, otherwise return false.
	 */
	public boolean isLinkedTo(final LomItem lomItem) {
		if (lomItem == null) {
			return false;
		}
		// A null id or type counts as empty, so null matches "". For example, id "A1" with type
		// "x" gives "A1@x", which equals "a1@X" when case is ignored.
		final String key1 = new StringBuilder(this.critId != null ? this.critId : "").append('@').append(this.critType != null ? this.critType : "").toString();
		final String key2 = new StringBuilder(lomItem.getCritId() != null ? lomItem.getCritId() : "").append('@').append(lomItem.getType() != null ? lomItem.getType() : "")
				.toString();
		return key1.equalsIgnoreCase(key2);
	}

	/**
	 * @param critId the critId to set
	 */
	public void setCritId(final String critId) {
		this.critId = critId;
	}

	/**
	 * @param effectivity the critRawEffectivity to set
	 */
	public void setCritRawEffectivity(final List<String> effectivity) {
		// The given list is copied, then sorted in natural String order, so later changes to the
		// caller's list do not reach this object. A null list throws.
		this.critRawEffectivity.clear();
		this.critRawEffectivity.addAll(effectivity);
		Collections.sort(this.critRawEffectivity);
	}

	/**
	 * @param criterionTitle the criterion title to set
	 */
	public void setCritTitle(final String criterionTitle) {
		this.critTitle = criterionTitle;
	}

	/**
	 * @param criterionType the criterion type to set.
	 */
	public void setCritType(final String criterionType) {
		this.critType = criterionType;
	}

}
