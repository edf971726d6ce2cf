package com.zenlaro.portal.scripting.form;

/** Implementations of this interface can be used as scripts for builder models in dynamic
 * form scenario definitions. */

public interface DynamicFormBuilderScript {

}
