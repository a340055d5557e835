package com.briviza.awn.common.api.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class AccessHistoryModel.
 */
public class AccessHistoryModel implements Serializable {



  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = -5703942724645270559L;


  /** The elements. */
  private List<HistoryElement> elements;

  /**
   * Instantiates a new access history model.
   */
  public AccessHistoryModel() {
    elements = new ArrayList<>();
  }

  /**
   * Adds the element.
   *
   * @param elt the elt
   */
  public void addElement(final HistoryElement elt) {
    // Null and duplicate elements are kept, in insertion order.
    elements.add(elt);
  }

  /**
   * Gets the elements.
   *
   * @return the elements
   */
  public List<HistoryElement> getElements() {
    // Returns the live list, so changes made by callers alter this model.
    return elements;
  }

  /**
   * Sets the elements.
   *
   * @param elements the new elements
   */
  public void setElements(final List<HistoryElement> elements) {
    // Replaces the list with the caller's own; passing null makes addElement throw.
    this.elements = elements;
  }



}
