/*
 * Empty abstract base shared by scope information types such as BusinessService.
 */
package com.zenlaro.portal.scripting.epcis.models.standard;

public abstract class ScopeInformation {
}
