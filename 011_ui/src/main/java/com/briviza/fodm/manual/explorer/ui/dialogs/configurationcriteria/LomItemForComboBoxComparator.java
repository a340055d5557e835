package com.briviza.fodm.manual.explorer.ui.dialogs.configurationcriteria;

import com.briviza.fodm.domain.manual.LomItem;

import java.util.Comparator;

/**
 * Orders LOM items the way the combo shows them ("type / critId / title"): by type, then criterion
 * id, then title, ignoring case; a null value sorts first.
 */
public class LomItemForComboBoxComparator implements Comparator<LomItem> {

    private static final Comparator<String> TEXT = Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER);

    @Override
    public int compare(LomItem left, LomItem right) {
        int rc = TEXT.compare(left.getType(), right.getType());
        if (rc == 0) {
            rc = TEXT.compare(left.getCritId(), right.getCritId());
        }
        if (rc == 0) {
            rc = TEXT.compare(left.getTitle(), right.getTitle());
        }
        return rc;
    }
}
