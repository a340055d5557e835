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
		// fireEnd is reached whether this call returns normally or throws, so the task always
		// reports done, and a failure is stored for the task list.
		try {
			OpsComposerMain.run(new String[] { test.getConfigurationFile().toString(), "-nostop" });
		} catch (RuntimeException e) {
			exception = e;
			throw e;
		} finally {
			fireEnd();
		}
	}
}
