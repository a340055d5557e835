/*
 * Runs the status command once per timer tick and turns its exit code into a decision. Code 9
 * (initializing) only logs and leaves the task scheduled for the next tick. Any other code cancels
 * the task and ends the JVM: 0 for a valid publication, otherwise the child's own exit code, with
 * a readable name from getCodeName for codes without a constant here. Any exception while starting
 * or waiting for the child cancels the task and exits with -1.
 */
package com.briviza.awn3.pacata350.publicationbuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

public class ProductionTimerTask extends TimerTask
{
    /**
     * These three exit codes are the only ones with their own branch in run().
     */
    public static final int PUBLICATION_CORRUPTED    = 3;
    public static final int PUBLICATION_VALID        = 5;
    public static final int PUBLICATION_INITIALIZING = 9;
    private String[]        commandLine;


    public ProductionTimerTask(String[] commandLine)
    {
        this.commandLine = commandLine;
    }


    @Override
    public void run()
    {

        try
        {

            // The same command array is reused unchanged for every tick.
            Process process = new ProcessBuilder(commandLine).start();

            // Both output streams are drained on their own threads before waitFor, so the child
            // cannot stall on a full pipe while this thread waits for it.
            readProcessStream(process.getInputStream());
            readProcessStream(process.getErrorStream());

            // This blocks the timer thread; Timer runs its tasks on one thread, so two checks
            // never overlap.
            int exitCode = process.waitFor();

            String date = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm").format(new Date());

            // Returning here without cancel() is what keeps the polling going.
            if (exitCode == PUBLICATION_INITIALIZING)
            {
                System.out.println(date + ": indexation in progress (STATUS_DEFINED_INITIALIZING)");
            }
            else
            {
                // Every outcome other than initializing stops the polling before the JVM exits.
                cancel();
                if (exitCode == PUBLICATION_VALID)
                {
                    System.out.println(date + ": STATUS_VALID - indexation successfully finished");
                    System.exit(0);
                }
                else
                {
                    if (exitCode == PUBLICATION_CORRUPTED)
                    {
                        System.out.println(date
                                + ": STATUS_CORRUPTED - publication initialized," + "but data is corrupted (treat manually the problem)");
                    }
                    else
                    {
                        System.out.println(date + ": unexpected code returned - " + getCodeName(exitCode) + " (" + exitCode + ")");
                    }
                    // The child's code is passed through, e.g. 102 is printed as
                    // SERVER_CONNECTION_EXCEPTION and the JVM exits with 102.
                    System.exit(exitCode);
                }
            }
        }
        catch (Exception e)
        {
            // Covers failures to start the process and interruption of waitFor.
            cancel();
            e.printStackTrace();
            System.exit(-1);
        }
    }


    /**
     * Starts a thread that reads the given stream to its end and drops every line, then closes it;
     * the parameter is a stream despite its name.
     */
    private void readProcessStream(final InputStream process)
    {
        new Thread()
            {
                @Override
                public void run()
                {
                    BufferedReader br;
                    try
                    {
                        br = new BufferedReader(new InputStreamReader(process));
                        String s;
                        try
                        {
                            while ((s = br.readLine()) != null)
                            {
                            }
                        }
                        finally
                        {
                            // Closed in finally so the stream is released even when readLine
                            // throws.
                            br.close();
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }.start();
    }


    /**
     * Maps an exit code to a label for the log line; 3, 5 and 9 never reach it, and any unlisted
     * code yields "unknown".
     */
    private String getCodeName(int code)
    {
        String name = "";
        switch (code)
        {
            case 2:
                name = "STATUS_INVALID";
                break;
            case 4:
                name = "STATUS_DELETED";
                break;
            case 6:
                name = "STATUS_VALID_UPDATING_ONLINE";
                break;
            case 7:
                name = "STATUS_VALID_UPDATING_OFFLINE";
                break;
            case 8:
                name = "STATUS_DEFINED";
                break;
            case 100:
                name = "PARSING_EXCEPTION";
                break;
            case 101:
                name = "REQUIRED_OPTION_EXCEPTION";
                break;
            case 102:
                name = "SERVER_CONNECTION_EXCEPTION";
                break;
            case 103:
                name = "SERVER_DISCONNECTION_EXCEPTION";
                break;
            case 104:
                name = "SERVER_COMMUNICATION_EXCEPTION";
                break;
            case 105:
                name = "DIGESTER_EXCEPTION";
                break;
            case 106:
                name = "MALFORMED_URL_EXCEPTION";
                break;
            case 107:
                name = "COMMAND_NOT_FOUND_EXCEPTION";
                break;
            case 108:
                name = "UNKNOWN_STATUS_EXCEPTION";
                break;
            case 109:
                name = "CHANGE_STATUS_EXCEPTION";
                break;
            case 110:
                name = "IO_EXCEPTION";
                break;
            case 111:
                name = "AUTHENTICATION_EXCEPTION";
                break;
            case 112:
                name = "NOT_ADMIN_EXCEPTION";
                break;
            case 113:
                name = "UNKNOWN_UPDATE_MODE_EXCEPTION";
                break;
            case 114:
                name = "PUBLICATION_DESCRIPTOR_EXCEPTION";
                break;
            case 115:
                name = "PUBLICATION_DESCRIPTOR_NO_MATCH_EXCEPTION";
                break;
            case 116:
                name = "COMMAND_INSTANTIATION_EXCEPTION";
                break;
            case 117:
                name = "BINDING_EXCEPTION";
                break;
            case 118:
                name = "EXPORT_EXCEPTION";
                break;
            case 119:
                name = "SWITCH_EXCEPTION";
                break;
            default:
                name = "unknown";
                break;
        }
        return name;
    }

}
