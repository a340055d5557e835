/*
 * Polls the status of one publication on a fixed schedule by running an external command jar with
 * GET_PUBLICATION_STATUS. The constructor builds the command line once, and start() hands it to a
 * ProductionTimerTask on this timer's own thread. main checks for six arguments, converts nothing
 * itself and leaves the process alive until the task calls System.exit.
 */
package com.briviza.awn3.pacata350.publicationbuilder;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;

public class ProductionTimer extends Timer
{

    private long         delay;
    private String[]     commandLine;
    private final long   oneMinute = 1000 * 60;
    private final long   tenSeconds = 1000 * 10;

    
    public ProductionTimer(String delay, String productionToolPath, String activeServerURL, String login, String pass,String publicationName)
    {
        // The delay argument is in minutes and is turned into milliseconds, e.g. "5" gives 300000;
        // a non-numeric value throws NumberFormatException.
        this.delay = Long.parseLong(delay) * oneMinute;

        // The child is launched with the java binary of the JVM running this code, taken from
        // java.home.
        String java_bin = System.getProperties().getProperty("java.home") + File.separator + "bin" + File.separator + "java";

        commandLine = new String[] { java_bin, "-jar", productionToolPath, "-s", activeServerURL, "-u", login, "-p", pass,
                "-pub", publicationName, "-c", "GET_PUBLICATION_STATUS" };

    }

    public void start()
    {
        // The first check runs after ten seconds, then the next one `delay` ms after each run,
        // since Timer.schedule is fixed-delay.
        this.schedule(new ProductionTimerTask(commandLine), tenSeconds, delay);
    }


    public static void main(String[] args)
    {

        // the password argument is masked before printing
        String[] shownArgs = args.clone();
        // Masking happens before the count check, so even a bad invocation prints the password
        // hidden.
        if (shownArgs.length > 4)
        {
            shownArgs[4] = "****";
        }
        System.out.println("Params : " + Arrays.deepToString(shownArgs));

        if (args.length != 6)
        {
            System.out.println("Bad arguments number, waiting for 6 !");
            System.out
                    .println("Usage :\nProductionTimer <delay_minutes> <command_jar_path> <server_name> <awn_login> <awn_password> <publication_id>");

            System.exit(1);
        }

        new ProductionTimer(args[0], args[1], args[2], args[3], args[4], args[5]).start();
    }
}
