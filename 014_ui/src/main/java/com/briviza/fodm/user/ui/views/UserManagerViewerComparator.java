package com.briviza.fodm.user.ui.views;

import com.briviza.fodm.domain.user.User;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/*
 * Class which handles the sorting of columns when
 * the direction of the table is flipped.
 */
public class UserManagerViewerComparator extends ViewerComparator {
  private int propertyIndex;
  private static final int DESCENDING = 1;
  private int direction = DESCENDING;

  /*
   * Explicit constructor
   */
  public UserManagerViewerComparator() {
    this.propertyIndex = 0;
    // SWT.NONE is 0, so a new comparator sorts ascending; only 1 counts as descending.
    direction = SWT.NONE;
  }

  /*
   * Returns the current sorting direction of the viewer
   */
  public int getDirection() {
    // Maps the 0/1 flag to a header arrow: 1 gives DOWN, any other value gives UP.
    return direction == DESCENDING ? SWT.DOWN : SWT.UP;
  }

  /*
   * Sets the direction of the comparator
   */
  public void setDirection(int direction) {
    this.direction = direction;
  }

  /*
   * Sets the column being viewed
   */
  public void setColumn(int column) {
    // The toggle 1 - direction expects direction to be 0 or 1.
    if (column == this.propertyIndex) {
      // Same column as last sort; toggle the direction
      direction = 1 - direction;
    } else {
      // New column; do a descending sort
      this.propertyIndex = column;
      direction = DESCENDING;
    }
  }

  /*
   * Returns the integer value equal
   * to comparing a pair of object elements
   */
  @Override
  public int compare(Viewer viewer, Object e1, Object e2) {
    // Every element in the viewer is expected to be a User.
    User p1 = (User) e1;
    User p2 = (User) e2;
    int rc = 0;
    switch (propertyIndex) {
    case 0:
    	// Login, name and profile label are compared without null checks, ignoring case.
    	rc = p1.getLogin().compareToIgnoreCase(p2.getLogin());
    	break;
    case 1:
    	rc = p1.getName().compareToIgnoreCase(p2.getName());
    	break;
    case 2:
    	// A null mail sorts before any address in ascending order.
    	if (p1.getMail() == null){
    		rc = p2.getMail() == null ? 0 : -1;
    	}else if (p2.getMail() == null){
    		rc = 1;
    	}else{
    		rc = p1.getMail().compareToIgnoreCase(p2.getMail());
    	}
    	break;
    case 3:
    	rc = p1.getProfileLabel().compareToIgnoreCase(p2.getProfileLabel());
    	break;
    case 4:
    	if (p1.isActive() == p2.isActive()){
        	rc =  0;
        }else{
        	// Ascending puts active users first; descending puts inactive users first.
        	rc =  p1.isActive() ? -1 : 1; 
        }
    	break;
    case 5:
    	if (p1.isLogged() == p2.isLogged()){
        	rc =  0;
        }else{
        	rc =  p1.isLogged() ? -1 : 1; 
        }
    	break;
    default:
      rc = 0;
    }
    // If descending order, flip the direction
    if (direction == DESCENDING) {
      // The flip comes after the switch, so every column follows the same direction.
      rc = -rc;
    }
    return rc;
  }
}
