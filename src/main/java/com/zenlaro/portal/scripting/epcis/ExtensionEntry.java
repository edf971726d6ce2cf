package com.zenlaro.portal.scripting.epcis;

import com.zenlaro.maf.bo.scripting.tnt.MAFEpcisExtensionEntry;

/**
 * The EPCIS extension node of {@link Utils}: the same bean as {@link MAFEpcisExtensionEntry}, under the name this
 * package uses.
 */
public class ExtensionEntry extends MAFEpcisExtensionEntry {
}
