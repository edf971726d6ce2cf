package com.zenlaro.maf.scripting;

/**
 * FTP access of the script context (mafContext.getFTPManager()). No FTP operations are offered to
 * scripts: the class only holds the place of the FTP manager in the context.
 */
public class MAFFTPManager {
}
