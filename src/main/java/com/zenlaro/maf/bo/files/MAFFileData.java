package com.zenlaro.maf.bo.files;

/**
 * Marks an element (paragraph, image, table, graph, web content, map) that can be added to a generated file.
 */
public interface MAFFileData {
}
