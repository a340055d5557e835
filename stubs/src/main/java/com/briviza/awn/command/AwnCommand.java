/*
 * Stand-in for the AWN command jar that ProductionTimer (005_publicationbuilder) runs as
 * "java -jar <jar> -s server -u login -p password -pub id -c GET_PUBLICATION_STATUS".
 * No AWN server is asked: the publication status is the number in the environment variable
 * AWN_PUBLICATION_STATUS of the run, and the command exits with it.
 */
package com.briviza.awn.command;

import java.util.HashMap;
import java.util.Map;

public class AwnCommand
{
    public static final int REQUIRED_OPTION_EXCEPTION   = 101;
    public static final int SERVER_CONNECTION_EXCEPTION = 102;
    public static final int COMMAND_NOT_FOUND_EXCEPTION = 107;

    public static void main(String[] args)
    {
        Map<String, String> options = new HashMap<String, String>();
        for (int i = 0; i + 1 < args.length; i += 2)
        {
            options.put(args[i], args[i + 1]);
        }
        for (String option : new String[] { "-s", "-u", "-p", "-pub", "-c" })
        {
            if (!options.containsKey(option))
            {
                System.out.println("Missing option " + option);
                System.exit(REQUIRED_OPTION_EXCEPTION);
            }
        }
        if (!"GET_PUBLICATION_STATUS".equals(options.get("-c")))
        {
            System.out.println("Unknown command " + options.get("-c"));
            System.exit(COMMAND_NOT_FOUND_EXCEPTION);
        }
        String status = System.getenv("AWN_PUBLICATION_STATUS");
        if (status == null)
        {
            System.out.println("No server answer: AWN_PUBLICATION_STATUS is not set");
            System.exit(SERVER_CONNECTION_EXCEPTION);
        }
        System.out.println("Publication " + options.get("-pub") + " on " + options.get("-s") + ": status " + status.trim());
        System.exit(Integer.parseInt(status.trim()));
    }
}
