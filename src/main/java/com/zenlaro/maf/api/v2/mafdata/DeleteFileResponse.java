/*
 * Subclass of ManagerResponse that adds no fields or methods of its own.
 */
package com.zenlaro.maf.api.v2.mafdata;

import com.zenlaro.maf.api.v2.ManagerResponse;

public class DeleteFileResponse extends ManagerResponse
{
}
