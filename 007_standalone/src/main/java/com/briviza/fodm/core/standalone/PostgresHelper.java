/*
 * Starts and stops a local PostgreSQL server by running pg_ctl from the dbPath installation on the
 * dbDataPath data directory. startDatabase waits for pg_ctl to exit, pauses ten seconds, then
 * returns its exit code; stopDatabase launches a fast stop without waiting.
 */
package com.briviza.fodm.core.standalone;

import java.io.File;

public class PostgresHelper {

	/** pg_ctl of the PostgreSQL installation: pg_ctl.exe on Windows. */
	private static final String PG_CTL = System.getProperty("os.name").startsWith("Windows") ? "pg_ctl.exe" : "pg_ctl";

	public static int startDatabase() {

		int result = -1;
		String port="5432";
		String pgPath = System.getProperty("dbPath");
		String pgDataPath = System.getProperty("dbDataPath");
		String connString = System.getProperty("dbHost");
		//by default, the useful part of system.getProperty("dbhost") I'm looking for is  "localhost:5432/fodm"
		if (connString!= null && connString.lastIndexOf(":")!=-1){
			// For "localhost:5432/fodm", this keeps "5432/fodm", then the text before the slash,
			// "5432"; an empty result keeps 5432.
			connString=connString.substring(connString.lastIndexOf(":")+1);
			int slash = connString.indexOf("/");
			String portText = slash == -1 ? connString : connString.substring(0, slash);
			if (! portText.isEmpty()) port=portText;
		}

		// "-o" hands "-p port" to the server as one option string.
		String[] cmd = new String[] {
				new File(pgPath + "/bin/" + PG_CTL).getAbsolutePath().replace(
						"\\", "/"),
				"start",
				"-D",
				new java.io.File(pgDataPath).getAbsolutePath()
						.replace("\\", "/"), "-o", "-p " + port };

		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.redirectErrorStream(true); 
		pb.directory(new java.io.File("."));
		pb.redirectOutput(ProcessBuilder.Redirect.INHERIT);
		
		try {
			Process p = pb.start();
			p.waitFor();
			
			result = p.exitValue();
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		try {
			// The pause runs even when pg_ctl failed to start.
			Thread.sleep(10000);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		// Still -1 if launching or waiting threw.
		return result;
	}

	public static void stopDatabase() {
		
		String pgPath = System.getProperty("dbPath");
		String pgDataPath = System.getProperty("dbDataPath");
		
		String[] cmd = new String[] {
				new File(pgPath + "/bin/" + PG_CTL).getAbsolutePath().replace(
						"\\", "/"),
				"stop",
				"-D",
				new java.io.File(pgDataPath).getAbsolutePath()
						.replace("\\", "/"),
				"-m",
				"f"				};
		
		try{
			Runtime r = Runtime.getRuntime();
			// The exit status and output are never checked.
			r.exec(cmd);

		}catch(Exception e) {	
			e.printStackTrace();			
		}
		
	}
}
