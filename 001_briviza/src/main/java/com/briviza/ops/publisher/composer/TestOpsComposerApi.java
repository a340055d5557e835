/*
 * Standalone driver for the composer API that runs one production with debug forced on from a
 * single order-properties argument. It prints the production status, with the message list or
 * output path. It then prints the discrepancy status, with the report path, and exits with that
 * discrepancy status.
 */
package com.briviza.ops.publisher.composer;

import com.briviza.ops.publisher.composer.exception.OpsComposerException;
import com.briviza.ops.publisher.composer.log.OpsComposerLogEntry;

import java.io.File;

public class TestOpsComposerApi {

	public static void usage() {
		System.err
				.println("Usage: TestOpsComposerApi <order.properties>");
	}

	public static void main(String[] args){
		// Remains -1 when the argument count is not one, so usage is followed by exit code -1.
		int exitStatus = -1;
		if(args.length==1)
		try {
			final OpsComposer opsComposer = OpsComposerInstance.newInstance();
			opsComposer.setDebug(true);
			System.out.println("Running production " + args[0]);
			opsComposer.setProductionProperties(new File(args[0]));
			opsComposer.runProduction();
			// Only -1, 1 and 0 are handled; any other status prints nothing and moves on to the
			// discrepancy check.
			switch (opsComposer.getProductionStatus()) {
				case -1:
					System.err.println("Production ended with error");
					// The message list is printed for both the error and the warning outcome, but
					// not for OK.
					for(OpsComposerLogEntry error: opsComposer.getProductionMessageList())
						System.err.println(error.toString());
					break;
				case 1:
					System.err.println("Production ended with warning");
					System.out.println("See production output in " + opsComposer.getOutputPath().getPath());
					for(OpsComposerLogEntry warning: opsComposer.getProductionMessageList())
						System.err.println(warning.toString());
					break;
				case 0:
					System.out.println("Production OK");
					System.out.println("See production output in " + opsComposer.getOutputPath().getPath());
					break;
			}
			// The exit code comes from the discrepancy status, not the production status. A
			// production ending with error but a clean discrepancy report therefore exits 0.
			exitStatus = opsComposer.getDiscrepancyStatus();
			switch (exitStatus) {
				case -1:
					System.err.println("Discrepancy report has error");
					System.err.println("See discrepancy report at " + opsComposer.getDiscrepancyFile().getPath());
					break;
				case 1:
					System.err.println("Discrepancy report has warning");
					System.err.println("See discrepancy report at " + opsComposer.getDiscrepancyFile().getPath());
					break;
				case 0:
					System.out.println("Discrepancy report is OK");
					break;
		}
			
		} catch (OpsComposerException Ex) {
			System.err.println("A production exception occured: "+ Ex.getMessage());
			// Any composer exception exits with -1 here, before the final exit is reached.
			System.exit(-1);
		} 
	else
		usage();
		System.exit(exitStatus);
	}
}
