package com.briviza.ics.publication;

import com.briviza.ics.basicservices.data.settings.RevisionDefinition;

import java.util.List;

/**
 * Revision configuration.
 */
public class RevisionConfiguration {

  /**
   * Indicates if the revision marking is activated.
   */
  private final boolean revisionMarkingActivated;

  /**
   * Indicates if the specific revision is activated.
   */
  private final boolean specificRevisionActivated;

  /**
   * Revisions definitions.
   */
  private final List<RevisionDefinition> revisionsDefinitions;

  /**
   * Constructor.
   * 
   * @param revisionMarkingActivated
   *          Indicates if the revision marking is activated.
   * @param specificRevisionActivated
   *          Indicates if the specific revision is activated.
   * @param revisionsDefinitions
   *          Revisions definitions.
   */
  public RevisionConfiguration(final boolean revisionMarkingActivated,
      final boolean specificRevisionActivated, final List<RevisionDefinition> revisionsDefinitions) {
    super();
    this.revisionMarkingActivated = revisionMarkingActivated;
    this.specificRevisionActivated = specificRevisionActivated;
    // The list is stored as given, not copied, so later changes made by the caller show here and
    // through getRevisionsDefinitions.
    this.revisionsDefinitions = revisionsDefinitions;
  }

  /**
   * @param publicationRevisions
   *          Publication revisions
   * @return the revision FO end tag of the given Publication revision object.
   */
  public String getRevisionDefinitionFoEndTag(final String publicationRevisions) {
    // Linear search by exact name that stops at the first match, so the first of several
    // same-named definitions wins. Returns null for an empty list or when no name matches. A
    // definition with a null name throws NullPointerException when it is reached.
    boolean revisionDefinitionFound = false;
    String revisionFoEndTag = null;
    int i = 0;
    while (!revisionDefinitionFound && i < this.revisionsDefinitions.size()) {
      RevisionDefinition revisionDefinition = this.revisionsDefinitions.get(i);
      if (revisionDefinition.getName().equals(publicationRevisions)) {
        revisionDefinitionFound = true;
        revisionFoEndTag = revisionDefinition.getRevisionFoEndTag();
      }
      i++;
    }
    return revisionFoEndTag;
  }

  /**
   * @param publicationRevisions
   *          Publication revisions
   * @return the revision FO start tag of the given Publication revision object.
   */
  public String getRevisionDefinitionFoStartTag(final String publicationRevisions) {
    // Same lookup as the end-tag method, so for a given name the start and end tags always come
    // from the same definition.
    boolean revisionDefinitionFound = false;
    String revisionFoStartTag = null;
    int i = 0;
    while (!revisionDefinitionFound && i < this.revisionsDefinitions.size()) {
      RevisionDefinition revisionDefinition = this.revisionsDefinitions.get(i);
      if (revisionDefinition.getName().equals(publicationRevisions)) {
        revisionDefinitionFound = true;
        revisionFoStartTag = revisionDefinition.getRevisionFoStartTag();
      }
      i++;
    }
    return revisionFoStartTag;
  }

  /**
   * @return the revisionsDefinitions
   */
  public List<RevisionDefinition> getRevisionsDefinitions() {
    return revisionsDefinitions;
  }

  /**
   * @return the revisionMarkingActivated
   */
  public boolean isRevisionMarkingActivated() {
    return revisionMarkingActivated;
  }

  /**
   * @return the specificRevisionActivated
   */
  public boolean isSpecificRevisionActivated() {
    return specificRevisionActivated;
  }
}
