package com.briviza.fodm.manual.explorer.ui.dialogs.configurationcriteria;

import com.briviza.fodm.domain.element.ApplicationCriterion;
import com.briviza.fodm.domain.manual.LomItem;
import com.briviza.fodm.manual.explorer.ui.model.ConfigurationCriteriaManageDialogElement;
import com.briviza.fodm.services.utils.EffectivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the working copy of the criteria edited in the manage dialog. Removal is done in two
 * steps: elements are first marked, then removeCriterionMarkedAsRemoved applies the mark.
 */
public class ConfigurationCriteriaManageContentProvider {

  private final List<ConfigurationCriteriaManageDialogElement> critList = new ArrayList<>();

  /**
   * LOM items grouped by criterion id, as built by setLom.
   */
  private final Map<String, List<LomItem>> lom = new HashMap<>();

  private final List<String> duEffectivity = new ArrayList<>();

  /**
   * Convert the LOM map data structure in a list.
   * 
   * @return the LOM as a list.
   */
  private List<LomItem> computeLomAsList() {
    // The order follows HashMap iteration and is not stable, so callers that display the list sort
    // it.
    List<LomItem> available = new ArrayList<>();
    for (Map.Entry<String, List<LomItem>> entry : lom.entrySet()) {
      available.addAll(entry.getValue());
    }
    return available;
  }

  /**
   * Build a dialog element from the provided application criterion and add it into the local criterion list.
   * 
   * @param crit
   *          the criterion to add.
   */
  public void addApplicationCriterion(ApplicationCriterion crit) {
    critList.add(new ConfigurationCriteriaManageDialogElement(crit, ActionStatus.ADDED));
  }

  /**
   * Filter the local criterion list and retrieve only not currently deleted element.
   * 
   * @return the list of non currently deleted element to defined criterion.
   */
  public List<ConfigurationCriteriaManageDialogElement> getCriterionElementList() {
    // Removed elements stay in critList so that getFullCriterionElementList can still report them.
    List<ConfigurationCriteriaManageDialogElement> elements = new ArrayList<>();
    for (ConfigurationCriteriaManageDialogElement element : critList) {
      if (element.isRemoved()) {
        continue;
      }
      elements.add(element);
    }
    return elements;
  }

  /**
   * Give access to all elements of the local criterion list, removed ones included.
   * 
   * @return the internal reference of the local criterion list.
   */
  public List<ConfigurationCriteriaManageDialogElement> getFullCriterionElementList() {
    // Returns the live list, so changes made by the caller change this provider.
    return critList;
  }

  /**
   * Retrieve the reference effectivity of the DU.
   * 
   * @return the reference of the list.
   */
  public List<String> getDuEffectivity() {
    return duEffectivity;
  }

  /**
   * Check all criterion and ensure that at least one of them is marked as removed, but not yet removed.
   * 
   * @return true if at least a criterion is marked as removed, false otherwise.
   */
  public boolean isCriterionAreMarkedAsRemove() {
    for (ConfigurationCriteriaManageDialogElement element : critList) {
      // Elements whose removal was already applied do not count.
      if (!element.isRemoved() && element.isMarkedAsRemove()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Iterate all the local criterion list and remove each element marked as remove.
   */
  public void removeCriterionMarkedAsRemoved() {
    ConfigurationCriteriaManageDialogElement element = null;
    // Walks backwards so that removing index i does not shift the elements that have not been
    // visited yet.
    for (int i = critList.size() - 1; i >= 0; i--) {
      element = critList.get(i);
      if (element.isMarkedAsRemove()) {
        // Created elements are dropped outright. The others are kept with the removal applied, so
        // they remain in the full list.
        if (element.isCreated()) {
          critList.remove(i);
        } else {
          element.applyRemove();
        }
      }
    }
  }

  /**
   * Build the list containing all LOM data that is not already linked to a criterion of the local criterion list.
   * 
   * @return the list of LOM item to display in the add criterion combo box.
   */
  public List<LomItem> retrieveAvailableLomItemToAddCriterion() {
    LomItem candidateLomItem;
    List<LomItem> available = computeLomAsList();
    List<LomItem> lomItems;
    for (ConfigurationCriteriaManageDialogElement element : getCriterionElementList()) {
      lomItems = lom.get(element.getCritId());
      if (lomItems == null) {
        continue;
      }
      for (Iterator<LomItem> iterator = lomItems.iterator(); iterator.hasNext();) {
        candidateLomItem = iterator.next();
        // Only the first LOM item linked to each criterion is taken out of the available list.
        if (element.isLinkedTo(candidateLomItem)) {
          available.remove(candidateLomItem);
          break;
        }
      }
    }
    // Sorting makes the combo box order independent of the HashMap order.
    Collections.sort(available, new LomItemForComboBoxComparator());
    return available;
  }

  /**
   * Retrieve the LOM item linked to the provided criterion.
   * 
   * @param criterion
   *          a criterion of the local criterion list.
   * @return the LOM item linked to the provided criterion.
   */
  public LomItem retrieveLinkedLomItem(ConfigurationCriteriaManageDialogElement criterion) {
    return EffectivityUtils.retrieveLinkedLomItem(computeLomAsList(), criterion.getCritId(), criterion.getCritType());
  }

  /**
   * Fill the local criterion list from the provided application criterion information.
   * 
   * @param critList
   *          the application criterion information.
   */
  public void setCriterionList(List<ApplicationCriterion> critList) {
    for (ApplicationCriterion crit : critList) {
      // Appends to the current list without clearing it, so a second call adds the criteria again.
      this.critList.add(new ConfigurationCriteriaManageDialogElement(crit, ActionStatus.UNCHANGED));
    }
  }

  /**
   * Fill the local list of Reference effectivity from the provided DU information.
   * 
   * @param effectivity
   *          the effectivity of DU.
   */
  public void setDuEffectivity(List<String> effectivity) {
    duEffectivity.clear();
    // Copies the entries, so later changes to the caller's list are not seen here.
    duEffectivity.addAll(effectivity);
  }

  /**
   * Fill the local LOM data from the provided LOM items, grouped by criterion id.
   * 
   * @param lom
   *          the list of LOM items.
   */
  public void setLom(List<LomItem> lom) {
    List<LomItem> lomItems;
    this.lom.clear();
    for (LomItem lomItem : lom) {
      // Items sharing a criterion id share one list and keep their input order.
      lomItems = this.lom.get(lomItem.getCritId());
      if (lomItems == null) {
        lomItems = new ArrayList<>();
        this.lom.put(lomItem.getCritId(), lomItems);
      }
      lomItems.add(lomItem);
    }
  }
}
