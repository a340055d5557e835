package com.briviza.ops.publisher.composer.table.matrix;

/**
 * This class has for objective to tags the whole matrix as technical information.
 * For example, if matrix is composed of rows which has different type of content, it
 * is useful to hold this information.
 */
public interface MatrixTag
{

}
