package com.sap.it.commons.nls;

/**
 * Translatable text types as defined by <i>Developer Tools/Internationalization</i>.
 *
 */
public enum TranslatableTextType {
    /**
     * Technical System Messages - For Logging
     */
    YMSG,

    /**
     * Technical Application Information - For User Interface
     */
    YINS,

    /**
     * Tool Tip Texts
     */
    XTOL,

    /**
     * Generic Technical Field Label in the User Interface
     */
    XFLD,

    /**
     * Function Key
     */
    XBUT,

    /**
     * Menu Entry
     */
    XMIT,

    /**
     * List Column Header
     */
    XLST,

    /**
     * Generic Technical Field Title
     */
    XTIT,

    /**
     * Message Box Action Button
     */
    XACT,

    /**
     * List Box Selection
     */
    XLNK,

    /**
     * Group Label
     */
    XGRP,

    /**
     * Checkbox Text
     */
    XSEL,

    /**
     * Must Not Be Translated (for technical fields)
     */
    NOTR;
}
