/*
 * A plain holder for a task id, its OpsThread and its OpsTest, with package-private fields.
 */
package com.briviza.ops.publisher.composer.gui.spooler;

import com.briviza.ops.publisher.composer.gui.OpsTest;
import com.briviza.ops.publisher.composer.gui.OpsThread;

public class OpsTask {

	String		id;
	OpsThread	thread;
	OpsTest	test;
}
