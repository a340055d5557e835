package com.briviza.fodm.domain.manual.load;

/**
 * Target domain of a load.
 */
public enum LoadTargetDomain {
}
