/*
 * Runs the composer's main entry point on one test's configuration file, then notifies registered
 * observers once that call returns.
 */
package com.briviza.ops.publisher.composer.gui;

import com.briviza.ops.publisher.composer.OpsComposerMain;

import java.util.Observable;

public class OpsThread extends Observable implements Runnable {
	
	OpsTest test;
	
	@Override
	public void run() {
		OpsComposerMain.main(new String[] { test.getConfigurationFile().toString(), "-nostop" });
		// setChanged must come first; without it, notifyObservers would not reach any observer.
		super.setChanged();
		this.notifyObservers();
	}
		
	public OpsThread(OpsTest test){
		this.test = test;
	}

}
