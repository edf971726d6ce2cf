/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.zenlaro.maf.api.v2.mafdata;

public class FileData
{
}
