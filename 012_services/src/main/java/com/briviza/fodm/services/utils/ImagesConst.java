/*
 * Maps each icon shown in the explorer to its image file name, one string constant per combination
 * of element family (psl, gdu, invariant, DU), AFM flag, revision suffix and, for DU only, lock
 * state. Values are bare file names with no folder part. All but ICON_PRODUCT, the one gif, end in
 * .png, and the constant names spell the revision suffixes AIR and AIL where the file names carry
 * AR and AL.
 */
package com.briviza.fodm.services.utils;

public class ImagesConst {
    /* Explorer Constants */
    public static final String ICON_PRODUCT = "manual_open.gif";
    /**
     * The psl family has eight entries: a base name, an AFM form, and three revised forms (AR, AL,
     * AR_AL), each with and without AFM. The file name puts _AFM after the revision suffix, e.g.
     * psl_revised_by_AR_AL_AFM.png, so a new variant should keep that order.
     */
    public static final String ICON_EXPLORER_PSL = "psl.png";
    public static final String ICON_EXPLORER_PSL_AFM = "psl_AFM.png";
    public static final String ICON_EXPLORER_PSL_AFM_REVISED_AIR = "psl_revised_by_AR_AFM.png";
    public static final String ICON_EXPLORER_PSL_AFM_REVISED_AIL = "psl_revised_by_AL_AFM.png";
    public static final String ICON_EXPLORER_PSL_AFM_REVISED_AIR_AIL = "psl_revised_by_AR_AL_AFM.png";
    public static final String ICON_EXPLORER_PSL_REVISED_AIR = "psl_revised_by_AR.png";
    public static final String ICON_EXPLORER_PSL_REVISED_AIL = "psl_revised_by_AL.png";
    public static final String ICON_EXPLORER_PSL_REVISED_AIR_AIL = "psl_revised_by_AR_AL.png";

    /**
     * The gdu names mirror the psl set one for one, with the same eight suffix combinations in the
     * same order; adding a variant to one family without the other leaves them out of step.
     */
    public static final String ICON_EXPLORER_GDU = "gdu.png";
    public static final String ICON_EXPLORER_GDU_AFM = "gdu_AFM.png";
    public static final String ICON_EXPLORER_GDU_AFM_REVISED_AIR = "gdu_revised_by_AR_AFM.png";
    public static final String ICON_EXPLORER_GDU_AFM_REVISED_AIL = "gdu_revised_by_AL_AFM.png";
    public static final String ICON_EXPLORER_GDU_AFM_REVISED_AIR_AIL = "gdu_revised_by_AR_AL_AFM.png";
    public static final String ICON_EXPLORER_GDU_REVISED_AIR = "gdu_revised_by_AR.png";
    public static final String ICON_EXPLORER_GDU_REVISED_AIL = "gdu_revised_by_AL.png";
    public static final String ICON_EXPLORER_GDU_REVISED_AIR_AIL = "gdu_revised_by_AR_AL.png";

    /**
     * The invariant names repeat the same eight combinations as psl and gdu, plus one approbation
     * sheet icon that the psl and gdu families lack.
     */
    public static final String ICON_EXPLORER_INVARIANT = "invariant.png";
    public static final String ICON_EXPLORER_INVARIANT_AFM = "invariant_AFM.png";
    public static final String ICON_EXPLORER_INVARIANT_AFM_REVISED_AIR = "invariant_revised_by_AR_AFM.png";
    public static final String ICON_EXPLORER_INVARIANT_AFM_REVISED_AIL = "invariant_revised_by_AL_AFM.png";
    public static final String ICON_EXPLORER_INVARIANT_AFM_REVISED_AIR_AIL = "invariant_revised_by_AR_AL_AFM.png";
    public static final String ICON_EXPLORER_INVARIANT_REVISED_AIR = "invariant_revised_by_AR.png";
    public static final String ICON_EXPLORER_INVARIANT_REVISED_AIL = "invariant_revised_by_AL.png";
    public static final String ICON_EXPLORER_INVARIANT_REVISED_AIR_AIL = "invariant_revised_by_AR_AL.png";
    public static final String ICON_EXPLORER_INVARIANT_APPROBATION = "invariant_approbation_sheet.png";

    // Du Not Locked
    public static final String ICON_EXPLORER_DU = "DU.png";
    /**
     * Besides invariant, DU is the only family with an approbation sheet icon, and it has no AFM
     * or revised form of it.
     */
    public static final String ICON_EXPLORER_DU_APPROBATION = "DU_approbation_sheet.png";

    // Du Locked By Current User
    public static final String ICON_EXPLORER_DU_LOCKED_BY_USER = "DU_locked_by_user.png";

    // Du Locked By Other User
    public static final String ICON_EXPLORER_DU_LOCKED_BY_OTHER_USER = "DU_locked_by_other_user.png";

    // AFM Du Not Locked
    public static final String ICON_EXPLORER_DU_AFM = "DU_AFM.png";

    // AFM Du Locked By Current User
    public static final String ICON_EXPLORER_DU_AFM_LOCKED_BY_USER = "DU_locked_by_user_AFM.png";

    // AFM Du Locked By Other User
    public static final String ICON_EXPLORER_DU_AFM_LOCKED_BY_OTHER_USER = "DU_locked_by_other_user_AFM.png";

    /**
     * AFM revised DU icons come in three lock states per revision suffix: none, locked by user,
     * locked by other user. That gives nine names for AR, AL and AR_AL. The lock part sits between
     * the revision suffix and _AFM in the file name.
     */
    public static final String ICON_EXPLORER_DU_AFM_REVISED_AIR = "DU_revised_by_AR_AFM.png";
    public static final String ICON_EXPLORER_DU_AFM_REVISED_AIR_LOCKED_BY_USER = "DU_revised_by_AR_locked_by_user_AFM.png";
    public static final String ICON_EXPLORER_DU_AFM_REVISED_AIR_LOCKED_BY_OTHER_USER = "DU_revised_by_AR_locked_by_other_user_AFM.png";

    public static final String ICON_EXPLORER_DU_AFM_REVISED_AIL = "DU_revised_by_AL_AFM.png";
    public static final String ICON_EXPLORER_DU_AFM_REVISED_AIL_LOCKED_BY_USER = "DU_revised_by_AL_locked_by_user_AFM.png";
    public static final String ICON_EXPLORER_DU_AFM_REVISED_AIL_LOCKED_BY_OTHER_USER = "DU_revised_by_AL_locked_by_other_user_AFM.png";

    public static final String ICON_EXPLORER_DU_AFM_REVISED_AIR_AIL = "DU_revised_by_AR_AL_AFM.png";
    public static final String ICON_EXPLORER_DU_AFM_REVISED_AIR_AIL_LOCKED_BY_USER = "DU_revised_by_AR_AL_locked_by_user_AFM.png";
    public static final String ICON_EXPLORER_DU_AFM_REVISED_AIR_AIL_LOCKED_BY_OTHER_USER = "DU_revised_by_AR_AL_locked_by_other_user_AFM.png";

    /**
     * The non AFM revised DU icons mirror the nine AFM ones above, with the _AFM suffix dropped
     * from each file name, so both groups should change together.
     */
    public static final String ICON_EXPLORER_DU_REVISED_AIR = "DU_revised_by_AR.png";
    public static final String ICON_EXPLORER_DU_REVISED_AIR_LOCKED_BY_USER = "DU_revised_by_AR_locked_by_user.png";
    public static final String ICON_EXPLORER_DU_REVISED_AIR_LOCKED_BY_OTHER_USER = "DU_revised_by_AR_locked_by_other_user.png";

    public static final String ICON_EXPLORER_DU_REVISED_AIL = "DU_revised_by_AL.png";
    public static final String ICON_EXPLORER_DU_REVISED_AIL_LOCKED_BY_USER = "DU_revised_by_AL_locked_by_user.png";
    public static final String ICON_EXPLORER_DU_REVISED_AIL_LOCKED_BY_OTHER_USER = "DU_revised_by_AL_locked_by_other_user.png";

    public static final String ICON_EXPLORER_DU_REVISED_AIR_AIL = "DU_revised_by_AR_AL.png";
    public static final String ICON_EXPLORER_DU_REVISED_AIR_AIL_LOCKED_BY_USER = "DU_revised_by_AR_AL_locked_by_user.png";
    public static final String ICON_EXPLORER_DU_REVISED_AIR_AIL_LOCKED_BY_OTHER_USER = "DU_revised_by_AR_AL_locked_by_other_user.png";

}
