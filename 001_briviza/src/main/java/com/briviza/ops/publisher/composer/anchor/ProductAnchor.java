/*
 * Holds a product id, two flags and a list of anchor types to ignore, each read and written
 * through plain accessors.
 */
package com.briviza.ops.publisher.composer.anchor;

import java.util.ArrayList;
import java.util.List;

public class ProductAnchor {

    private String productId;
    private boolean isFirstRevision;
    private boolean isIncrIgnore;
    private List<AnchorType> anchorToIgnore;

    public ProductAnchor(String productId, boolean isFirstRevision, boolean isIncrIgnore) {
        super();
        this.productId = productId;
        this.isFirstRevision = isFirstRevision;
        this.isIncrIgnore = isIncrIgnore;
        // Starts with an empty list, so getAnchorToIgnore returns a non-null list when this
        // constructor is used.
        this.anchorToIgnore = new ArrayList<>();
    }

    public ProductAnchor(String productId, boolean isFirstRevision, boolean isIncrIgnore, List<AnchorType> anchorToIgnore) {
        super();
        this.productId = productId;
        this.isFirstRevision = isFirstRevision;
        this.isIncrIgnore = isIncrIgnore;
        // Keeps the caller's list itself, not a copy, so later changes through either reference
        // are shared; null is accepted.
        this.anchorToIgnore = anchorToIgnore;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean isFirstRevision() {
        return isFirstRevision;
    }

    public void setFirstRevision(boolean isFirstRevision) {
        this.isFirstRevision = isFirstRevision;
    }

    public boolean isIncrIgnore() {
        return isIncrIgnore;
    }

    public void setIncrIgnore(boolean isIncrIgnore) {
        this.isIncrIgnore = isIncrIgnore;
    }

    public List<AnchorType> getAnchorToIgnore() {
        return anchorToIgnore;
    }

    public void setAnchorToIgnore(List<AnchorType> anchorToIgnore) {
        this.anchorToIgnore = anchorToIgnore;
    }

    public void addAnchorToIgnore(AnchorType type) {
        // A null list, possible after the four-argument constructor or the setter, is replaced by
        // a new empty list before appending.
        if (anchorToIgnore == null){
            anchorToIgnore = new ArrayList<>();
        }
        // Duplicates are not filtered, so adding the same type twice stores it twice.
        anchorToIgnore.add(type);
    }


}
