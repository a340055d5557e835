package com.briviza.ops.publisher.composer.gui.spooler;

import com.briviza.ops.publisher.composer.OpsComposerMain;
import com.briviza.ops.publisher.composer.gui.OpsTest;

public class OpsSpoolerOPSCThread extends OpsSpoolerThread {

	private OpsTest test;

	@Override
	public String toString() {
		// The task is shown by the key of its test.
		return id;
	}

	public OpsSpoolerOPSCThread(OpsTest test, boolean debug) {
		super(test.getKey(), debug);
		this.test = test;
	}

	@Override
	public void run() {
		// fireEnd is reached only when this call returns normally; if it throws, the task never
		// reports done.
		OpsComposerMain.run(new String[] { test.getConfigurationFile().toString(), "-nostop" });
		fireEnd();
	}
}
