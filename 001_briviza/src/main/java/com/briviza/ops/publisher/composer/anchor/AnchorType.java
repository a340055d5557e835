/*
 * Lists the anchor kinds that anchors carry and are tested against.
 */
package com.briviza.ops.publisher.composer.anchor;

public enum AnchorType {
    PRODUCT,
    PLP,
    LEDU,
    PSL,
    GROUP,
    DUINV,
    DUSOL,
    SHEET,
    HIGHLIGHT,
    INCRFI,
    FULLFI,
    GSOH;
}
