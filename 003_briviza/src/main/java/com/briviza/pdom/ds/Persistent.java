/*
 * Declares the lifecycle of a file-backed resource: check existence, create or open, flush, close
 * and delete, each able to fail with I/O or PDOM errors.
 */
package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;

import java.io.IOException;

public interface Persistent {

	void close() throws IOException, PDOMException;

	/**
	 * Create a new empty resource.
	 */
	void create() throws IOException, PDOMException;

	boolean delete() throws IOException, PDOMException;

	boolean exists();

	void flush() throws IOException, PDOMException;

	void open() throws IOException, PDOMException;
}
