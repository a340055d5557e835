/*
 * Base type for revision highlights, each carrying an optional id, a date and an unreferenced
 * flag. getDisplayedText and getType choose their result by testing the concrete subclass with
 * instanceof. equals compares only highlights of the exact same class: by id when both have one,
 * otherwise by date plus the subclass's own fields. hashCode uses only the id, which stays
 * consistent with equals because equal highlights either share an id or both lack one.
 */
package com.briviza.fodm.domain.revision;

import java.io.Serializable;
import java.util.Date;

public class Highlight implements Serializable {

	private static final long serialVersionUID = 5941561131329352922L;

	private String id;
	
	private Date date;
	
	/**
	 * Public field, so it can be set directly as well as through setUnreferenced.
	 */
	public boolean unreferenced;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public Date getDate() {
		return date;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}
	
	public boolean isUnreferenced() {
		return unreferenced;
	}
	
	public void setUnreferenced(boolean unreferenced) {
		this.unreferenced = unreferenced;
	}
	
	/**
	 * Each branch calls the matching subclass's getDisplayedText; the authoring, deletion, effect
	 * and minor classes override this method, so their own version runs instead. An object that is
	 * none of the six listed types, such as a plain Highlight, gets null.
	 */
	public String getDisplayedText() {
		String text = null;
		
		if (this instanceof HighlightMove)
			text = ((HighlightMove) this).getDisplayedText();
		else {
			if (this instanceof HighlightDel)
				text = ((HighlightDel) this).getDisplayedText();
			else {
				if (this instanceof HighlightEffect)
					text = ((HighlightEffect) this).getDisplayedText();
				else {
					if (this instanceof HighlightRename)
						text = ((HighlightRename) this).getDisplayedText();
					else {
						if (this instanceof HighlightMinor)
							text = ((HighlightMinor) this).getDisplayedText();
						else {
							if (this instanceof HighlightAuthoring)
								text = ((HighlightAuthoring) this)
										.getDisplayedText();
						}
					}
				}
			}
		}
		
		return text;
	}
	
	/**
	 * Maps the concrete subclass to a fixed type string such as "hl-del"; authoring highlights
	 * instead report their own stored type, and anything unmatched yields an empty string.
	 */
	public String getType() {
		String type = "";
		
		if (this instanceof HighlightMove)
			type = "hl-move";
		else {
			if (this instanceof HighlightDel)
				type = "hl-del";
			else {
				if (this instanceof HighlightEffect)
					type = "hl-effect";
				else {
					if (this instanceof HighlightRename)
						type = "hl-rename";
					else {
						if (this instanceof HighlightMinor)
							type = "hl-minor";
						else {
							if (this instanceof HighlightAuthoring)
								type = ((HighlightAuthoring) this).getType();
						}
					}
				}
			}
		}
		
		return type;
	}
	
	@Override
	public String toString() {
		// The displayed text comes from the subclass; for example, a HighlightMinor with id h1 and
		// no date gives "Highlight ID : h1, Date : null, Displayed text : N/A".
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("Highlight ID : ").append(getId());
		strBuilder.append(", Date : ").append(getDate());
		strBuilder.append(", Displayed text : ").append(getDisplayedText());
		return strBuilder.toString();
	}
	
	@Override
	public int hashCode() {
		// Only the id contributes: a null id gives 31 * 1 + 0 = 31, so every highlight without an
		// id hashes to 31, while equals then tells such highlights apart by content.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same runtime class, so a HighlightDel never equals a HighlightMinor,
		// even when their ids match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Highlight other = (Highlight) obj;
		if (id == null) {
			if (other.id == null) {
				// Without ids, highlights are compared by date and by their type-specific content
				if (date == null ? other.date != null : !date.equals(other.date)) {
					return false;
				}
				
				// Authoring highlights match on type, ignoring case, and on their XML content,
				// read through getDisplayedText.
				if (this instanceof HighlightAuthoring && other instanceof HighlightAuthoring) {
					HighlightAuthoring otherAuth = (HighlightAuthoring) other;
					HighlightAuthoring auth = (HighlightAuthoring) this;
					
					if (!auth.getType().equalsIgnoreCase(otherAuth.getType()))
						return false;
					
					if (!auth.getDisplayedText().equals(otherAuth.getDisplayedText()))
						return false;
				}
				else {
					// Deletion highlights must match on every field: attributes, content flag,
					// element id, code and type, revision date and title. Each nullable field
					// counts as equal only when both are null or equals holds.
					if (this instanceof HighlightDel && other instanceof HighlightDel) {
						HighlightDel otherDel = (HighlightDel) other;
						HighlightDel del = (HighlightDel) this;
						
						if (del.getAttributes() == null) {
							if (otherDel.getAttributes() != null)
								return false;
						}
						else {
							if (!del.getAttributes().equals(otherDel.getAttributes()))
								return false;
						}
						
						if (del.isContentElem() != otherDel.isContentElem())
							return false;
						
						if (del.getElemId() == null) {
							if (otherDel.getElemId() != null)
								return false;
						}
						else {
							if (!del.getElemId().equals(otherDel.getElemId()))
								return false;
						}
						
						if (del.getElemIdCode() == null) {
							if (otherDel.getElemIdCode() != null)
								return false;
						}
						else {
							if (!del.getElemIdCode().equals(otherDel.getElemIdCode()))
								return false;
						}
						
						if (del.getElemIdType() == null) {
							if (otherDel.getElemIdType() != null)
								return false;
						}
						else {
							if (!del.getElemIdType().equals(otherDel.getElemIdType()))
								return false;
						}
						
						if (del.getRevdate() == null) {
							if (otherDel.getRevdate() != null)
								return false;
						}
						else {
							if (!del.getRevdate().equals(otherDel.getRevdate()))
								return false;
						}
						
						if (del.getTitle() == null) {
							if (otherDel.getTitle() != null)
								return false;
						}
						else {
							if (!del.getTitle().equals(otherDel.getTitle()))
								return false;
						}
					}
					else {
						// Effect highlights compare the two MSN lists with List.equals, so element
						// order matters, along with both all-flags and the int effect type.
						if (this instanceof HighlightEffect && other instanceof HighlightEffect) {
							HighlightEffect otherEff = (HighlightEffect) other;
							HighlightEffect eff = (HighlightEffect) this;
							
							if (eff.getMsnAdd() == null) {
								if (otherEff.getMsnAdd() != null)
									return false;
							}
							else {
								if (!eff.getMsnAdd().equals(otherEff.getMsnAdd()))
									return false;
							}
							
							if (eff.isMsnAddAll() != otherEff.isMsnAddAll())
								return false;
							
							if (eff.getMsnDel() == null) {
								if (otherEff.getMsnDel() != null)
									return false;
							}
							else {
								if (!eff.getMsnDel().equals(otherEff.getMsnDel()))
									return false;
							}
							
							if (eff.isMsnDelAll() != otherEff.isMsnDelAll())
								return false;
							
							if (eff.getEffectType() != otherEff.getEffectType())
								return false;
						}
						else {
							// Move highlights compare element id, code and type, plus the from and
							// to ids and their types, with the same null rule as above.
							if (this instanceof HighlightMove && other instanceof HighlightMove) {
								HighlightMove otherMove = (HighlightMove) other;
								HighlightMove move = (HighlightMove) this;
								
								if (move.getElemId() == null) {
									if (otherMove.getElemId() != null)
										return false;
								}
								else {
									if (!move.getElemId().equals(otherMove.getElemId()))
										return false;
								}
								
								if (move.getElemIdCode() == null) {
									if (otherMove.getElemIdCode() != null)
										return false;
								}
								else {
									if (!move.getElemIdCode().equals(otherMove.getElemIdCode()))
										return false;
								}
								
								if (move.getElemIdFrom() == null) {
									if (otherMove.getElemIdFrom() != null)
										return false;
								}
								else {
									if (!move.getElemIdFrom().equals(otherMove.getElemIdFrom()))
										return false;
								}
								
								if (move.getElemIdFromType() == null) {
									if (otherMove.getElemIdFromType() != null)
										return false;
								}
								else {
									if (!move.getElemIdFromType().equals(otherMove.getElemIdFromType()))
										return false;
								}
								
								if (move.getElemIdTo() == null) {
									if (otherMove.getElemIdTo() != null)
										return false;
								}
								else {
									if (!move.getElemIdTo().equals(otherMove.getElemIdTo()))
										return false;
								}
								
								if (move.getElemIdToType() == null) {
									if (otherMove.getElemIdToType() != null)
										return false;
								}
								else {
									if (!move.getElemIdToType().equals(otherMove.getElemIdToType()))
										return false;
								}
								
								if (move.getElemIdType() == null) {
									if (otherMove.getElemIdType() != null)
										return false;
								}
								else {
									if (!move.getElemIdType().equals(otherMove.getElemIdType()))
										return false;
								}
							}
							else {
								// Rename highlights compare element id, code and type, plus the
								// old code and the old title.
								if (this instanceof HighlightRename && other instanceof HighlightRename) {
									HighlightRename otherRen = (HighlightRename) other;
									HighlightRename ren = (HighlightRename) this;
									
									if (ren.getElemId() == null) {
										if (otherRen.getElemId() != null)
											return false;
									}
									else {
										if (!ren.getElemId().equals(otherRen.getElemId()))
											return false;
									}
									
									if (ren.getElemIdCode() == null) {
										if (otherRen.getElemIdCode() != null)
											return false;
									}
									else {
										if (!ren.getElemIdCode().equals(otherRen.getElemIdCode()))
											return false;
									}
									
									if (ren.getElemIdType() == null) {
										if (otherRen.getElemIdType() != null)
											return false;
									}
									else {
										if (!ren.getElemIdType().equals(otherRen.getElemIdType()))
											return false;
									}
									
									if (ren.getOldCode() == null) {
										if (otherRen.getOldCode() != null)
											return false;
									}
									else {
										if (!ren.getOldCode().equals(otherRen.getOldCode()))
											return false;
									}
									
									if (ren.getOldTitle() == null) {
										if (otherRen.getOldTitle() != null)
											return false;
									}
									else {
										if (!ren.getOldTitle().equals(otherRen.getOldTitle()))
											return false;
									}
								}
								else {
									// Any other class, such as HighlightMinor or a plain
									// Highlight, has no content to compare, so two such highlights
									// without ids are equal only when they are the same object.
									return false;
								}
							}
						}
					}
				}
			} else {
				// Only the other side has an id, so the two differ.
				return false;
			}
		} else {
			// When this side has an id, the ids alone decide, and a null id on the other side
			// compares unequal.
			if (!id.equals(other.id))
				return false;
		}
		return true;
	}
}
