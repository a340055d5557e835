package com.briviza.ics.applicabilities;

import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityCondition;
import com.briviza.ics.basicservices.interfaces.data.consultation.ApplicabilityFormatProperties;

import java.util.Stack;

/**
 * This class represents the structure that is used to store the {@link ApplicabilityCondition} removed from the module
 * that is being processed and to handle them to the module parent so that they will be added.
 */
public class ApplicabilityConditionStack {

  /** The Constant COMMA_SPACE_SEP. */
  private final static String COMMA_SPACE_SEP = ", ";

  /** The Constant RIGHT_SQUARE_BRACKET. */
  private final static String RIGHT_SQUARE_BRACKET = "]";

  /** The Constant LEFT_SQUARE_BRACKET. */
  private final static String LEFT_SQUARE_BRACKET = "[";

  /**
   * This member is used to store the applicability condition removed from module.
   */
  private final Stack<ApplicabilityCondition> appCdtStack;

  /**
   * This member is used to store true if some or all of applicability condition already generated.
   */
  private boolean currentAppGenerated = true;

  /**
   * This member is used to store last generated applicability condition. So the next module applicability is
   * over-written on these, if nothing are generated in between.
   */
  private ApplicabilityCondition lastGeneratedAppCdt = null;

  /**
   * Default constructor.
   */
  public ApplicabilityConditionStack() {
    // No last generated condition is set, so the first non-empty condition pushed leaves the
    // generated flag false.
    this(null);
  }

  /**
   * Constructor.
   * 
   * @param lastGeneratedAppCdt
   *          the last generated app cdt
   */
  public ApplicabilityConditionStack(final ApplicabilityCondition lastGeneratedAppCdt) {
    super();
    this.appCdtStack = new Stack<ApplicabilityCondition>();
    this.lastGeneratedAppCdt = lastGeneratedAppCdt;
  }

  /**
   * Method used to adds the all.
   * 
   * @param appCdt
   *          the app cdt
   */
  public void addAll(final ApplicabilityConditionStack appCdt) {
    // Appends the other stack's elements above this one's, bottom first. The elements are not
    // copied, and the generated flag and last generated condition are left unchanged.
    this.appCdtStack.addAll(appCdt.getAppCdtStack());
  }

  /**
   * Method used to add an applicabilityConditon current stack.
   * 
   * @param appCdt
   *          the {@link ApplicabilityCondition} condition.
   * @return true, if successful
   */
  public boolean addAppCdt(final ApplicabilityCondition appCdt) {
    // A null condition is ignored and returns false.
    boolean added = false;
    if (appCdt != null) {
      // get the peek of the stack
      if (!this.appCdtStack.isEmpty()) {
        // if app is modified, add it
        if (!this.appCdtStack.peek().equals(appCdt)) {
          // if not empty add it
          if (!appCdt.isEmpty()) {
            // On a non-empty stack, a condition is pushed only if it differs from the top and is
            // not empty, so repeating the top is a no-op.
            this.addAppToStack(appCdt);
            added = true;
          }
        }
      } else {
        // in this module no app has been added, so add a copy of values
        this.addAppToStack(appCdt);
        // On an empty stack, even an empty condition is pushed, so the bottom entry may be empty.
        added = true;
      }
    }
    return added;
  }

  /**
   * Clear the stack.
   */
  public void clear() {
    this.appCdtStack.clear();
    // The generated flag is not reset here, only the last generated condition.
    this.clearLastGeneratedAppCdt();
  }

  /**
   * Method used to get the applicability condition stack.
   * 
   * @return the appCdt
   */
  public Stack<ApplicabilityCondition> getAppCdtStack() {
    // This is the live stack. Pushes or pops made through it skip the generated flag bookkeeping.
    return this.appCdtStack;
  }

  /**
   * Gets the current applicability condition in the stack.
   * 
   * @return the current applicability condition
   */
  public ApplicabilityCondition getCurrentCondition() {
    ApplicabilityCondition currentAppCdt = null;
    if (!this.appCdtStack.isEmpty()) {
      currentAppCdt = this.appCdtStack.peek();
    }
    return currentAppCdt;
  }

  /**
   * Checks if is current app generated.
   * 
   * @return the currentAppGenerated
   */
  public boolean isCurrentAppGenerated() {
    return this.currentAppGenerated;
  }

  /**
   * Checks if is empty.
   * 
   * @return true, if is empty
   */
  public boolean isEmpty() {
    return this.appCdtStack.isEmpty();
  }

  /**
   * Remove the top condition from the stack.
   */
  public void pop() {
    if (!this.appCdtStack.isEmpty()) {
      this.appCdtStack.pop();
      // Marking as not generated reverts to true inside the setter if the new top equals the last
      // generated condition.
      this.setCurrentAppGenerated(false);
    }
  }

  /**
   * Sets the current app generated.
   * 
   * @param currentAppGenerated
   *          the currentAppGenerated to set
   */
  public void setCurrentAppGenerated(final boolean currentAppGenerated) {
    this.currentAppGenerated = currentAppGenerated;
    if (this.currentAppGenerated) {
      if (!this.appCdtStack.isEmpty()) {
        // Remembers the top, so that a later push or pop back to an equal condition is not
        // generated twice.
        this.lastGeneratedAppCdt = this.appCdtStack.peek();
      } else {
        this.lastGeneratedAppCdt = null;
      }
    } else {
      // if not generated, check if stack peek is equal to last app cdt generated.
      // if true, then generate again (and same app cdt is overwritten)
      if (!this.appCdtStack.isEmpty() && this.appCdtStack.peek().equals(this.lastGeneratedAppCdt)) {
        this.currentAppGenerated = true;
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    final StringBuilder buildString = new StringBuilder();
    // Lists bottom to top, e.g. two conditions give "[A], [B]". An empty stack gives "".
    for (int i = 0; i < this.appCdtStack.size(); i++) {
      buildString.append(LEFT_SQUARE_BRACKET);
      buildString.append(this.appCdtStack.elementAt(i).formatToText(new ApplicabilityFormatProperties()));
      buildString.append(RIGHT_SQUARE_BRACKET);
      if (i < (this.appCdtStack.size() - 1)) {
        buildString.append(COMMA_SPACE_SEP);
      }
    }
    return buildString.toString();
  }

  /**
   * Add the app cdt in current stack.
   * 
   * @param appCdt
   *          the app cdt
   */
  private void addAppToStack(final ApplicabilityCondition appCdt) {
    // Pushes the result of createCopy, not the caller's object.
    this.appCdtStack.push(appCdt.createCopy());
    this.hasAppToBeGenerated(appCdt);
  }

  /**
   * Clear last generated app cdt.
   */
  private void clearLastGeneratedAppCdt() {
    this.lastGeneratedAppCdt = null;
  }

  /**
   * Has app to be generated.
   * 
   * @param appCdt
   *          the app cdt
   */
  private void hasAppToBeGenerated(final ApplicabilityCondition appCdt) {
    // An empty condition leaves the generated flag as it was.
    if (!appCdt.isEmpty()) {
      this.setCurrentAppGenerated(false);
    }
  }
}
