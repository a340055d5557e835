package com.briviza.ics.update;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.exception.ModificationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection of Update rules to determine Update applicability
 *
 */
public class UpdateRules {

  /**
   * Collection of Update constraints
   */
  private final List<UpdateConstraint> updateConstraints;
  
  public UpdateRules() {
    // Constraints are checked in the order they were added.
    updateConstraints = new ArrayList<UpdateConstraint>();
  }
  
  /**
   * Add a specific Constraint to this collection
   * @param updateConstraint
   */
  public void addConstraint(final UpdateConstraint updateConstraint) {
    this.updateConstraints.add(updateConstraint);
  }
 
  /**
   * Return true if all Constraints in collection are satisfied , false otherwise
   * @param publicationIdentifier
   * @return True if All rules are verified, false otherwise
   * @throws ModificationException
   */
  public boolean areRulesVerified(final PublicationIdentifier publicationIdentifier) throws ModificationException {
    boolean areRulesVerified = true;
    // Stops at the first unsatisfied constraint, so later constraints are not evaluated; an empty
    // collection returns true.
    for (int i = 0; (i < this.updateConstraints.size()) && (areRulesVerified); ++i) {
      // A ModificationException from a constraint propagates and aborts the check.
      if (!this.updateConstraints.get(i).isSatisfied(publicationIdentifier)) {
        areRulesVerified = false;
      }
    }
    return areRulesVerified;
  }
}
