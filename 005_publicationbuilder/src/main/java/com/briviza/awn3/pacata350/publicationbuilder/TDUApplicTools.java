/*
 * Works on space-separated applicability strings whose tokens are four-character numbers or
 * eight-character ranges "AAAABBBB". A string is expanded against the full list into single
 * tokens, the lists are compared, and the result is joined with spaces. pack then merges
 * consecutive numbers back into range tokens. The full list sets the order used when ranges are
 * expanded.
 */
package com.briviza.awn3.pacata350.publicationbuilder;

import java.util.ArrayList;

public class TDUApplicTools
{

    private final int applicLength       = 4;
    private final int doubleApplicLength = 8;


    /**
     * Returns the items of applicToRemove that are not in applic, in packed form. E.g. full list
     * "0001 0002 0003 0004 0005", applic "00010002", applicToRemove "ALL": applic expands to
     * [0001, 0002], the other to all five, the difference is [0003, 0004, 0005] and the packed
     * result is "00030005". An empty difference returns "" without packing.
     */
    public String substractApplic(String applic, String applicToRemove, String allApplicbilities)
    {
        String formattedApplic = "";

        String applicTransformed = transformALLintoAircraftTable(applic, allApplicbilities);
        String applicToRemoveTransformed = transformALLintoAircraftTable(applicToRemove, allApplicbilities);

        ArrayList<String> listApplicFromAllApplicbilities = formatStringApplicabilitiesToListofApplicabilities(allApplicbilities, null);
        ArrayList<String> applicList = formatStringApplicabilitiesToListofApplicabilities(applicTransformed, listApplicFromAllApplicbilities);
        ArrayList<String> applicToRemoveList = formatStringApplicabilitiesToListofApplicabilities(applicToRemoveTransformed, listApplicFromAllApplicbilities);

        // removeAll drops every occurrence of each item found in applic.
        applicToRemoveList.removeAll(applicList);

        formattedApplic = formatToApplicabilitiesSeparatedBySpaces(applicToRemoveList);
        if (formattedApplic != "")
        {
            formattedApplic = pack(formattedApplic);
        }

        return formattedApplic;
    }


    public String transformALLintoAircraftTable(String applic, String aircraftApplic)
    {
        String applicTransformed = "";
        // Only the exact, case-sensitive "ALL" is replaced by the full list.
        if ("ALL".equals(applic))
            applicTransformed = aircraftApplic;
        else
            applicTransformed = applic;

        return applicTransformed;
    }


    public ArrayList<String> formatStringApplicabilitiesToListofApplicabilities(String applicabilities, ArrayList<String> formattedAircraftApplicabilities)
    {
        ArrayList<String> applicabilitiesFormatedInAList = new ArrayList<String>();

        // A blank or whitespace-only string gives an empty list.
        if (!applicabilities.trim().isEmpty())
        {
            String[] applicabilitiesInAnArray = applicabilities.split(" ");
            applicabilitiesFormatedInAList = fillList(applicabilitiesInAnArray, formattedAircraftApplicabilities);
        }

        return applicabilitiesFormatedInAList;
    }


    /**
     * Each four-character token is copied; any other token is taken as a range and expanded by
     * walking the lookup list from its start item up to, not including, its end item. Tokens must
     * be separated by single spaces. A null lookup list only works when every token is four
     * characters long.
     */
    public final ArrayList<String> fillList(String[] applicabilitiesInAnArray, ArrayList<String> listApplicFromAllApplicbilities)
    {
        ArrayList<String> applicabilitiesFormatedInAList = new ArrayList<String>();
        int i = 0, j = 0;

        for (i = 0; i < applicabilitiesInAnArray.length; i++)
        {
            if (applicabilitiesInAnArray[i].length() == applicLength)
            {
                applicabilitiesFormatedInAList.add(applicabilitiesInAnArray[i]);
            }
            else
            {
                // a range "AAAABBBB" is expanded with every known applicability from AAAA up to BBBB
                for (j = 0; j < listApplicFromAllApplicbilities.size(); j++)
                {
                    if (listApplicFromAllApplicbilities.get(j).equals(applicabilitiesInAnArray[i].substring(0, applicLength)))
                    {
                        while (j < listApplicFromAllApplicbilities.size() && !((listApplicFromAllApplicbilities.get(j)).equals(applicabilitiesInAnArray[i].substring(applicLength,
                                doubleApplicLength))))
                        {
                            applicabilitiesFormatedInAList.add(listApplicFromAllApplicbilities.get(j));
                            j++;
                        }
                    }
                }
                // The range end is always added; if the start is not in the lookup list, only the
                // end survives.
                applicabilitiesFormatedInAList.add(applicabilitiesInAnArray[i].substring(applicLength, doubleApplicLength));
            }
        }

        return applicabilitiesFormatedInAList;
    }


    public String formatToApplicabilitiesSeparatedBySpaces(ArrayList<String> applicabilitiesInAList)
    {
        String applicabilitiesSeparatedBySpaces = "";

        for (int i = 0; i < applicabilitiesInAList.size(); i++)
            applicabilitiesSeparatedBySpaces = applicabilitiesSeparatedBySpaces + applicabilitiesInAList.get(i) + " ";
        // Drops the trailing space; an empty list gives "".
        if (applicabilitiesInAList.size() > 0)
            applicabilitiesSeparatedBySpaces = applicabilitiesSeparatedBySpaces.substring(0, applicabilitiesSeparatedBySpaces.length() - 1);

        return applicabilitiesSeparatedBySpaces;
    }


    public String pack(String applic)
    {
        String packedApplic = "";
        packedApplic = groupFollowingApplicabilities(applic);
        packedApplic = formatApplicabilities(packedApplic);

        return packedApplic;
    }


    public String groupFollowingApplicabilities(String applicabilities)
    {
        String formattedApplicabilities = "";
        // Every token must parse as an integer, otherwise NumberFormatException is thrown.
        String applicabilitiesInArray[] = applicabilities.split(" ");
        final int[] applicabilitiesToInt = new int[applicabilitiesInArray.length];

        int i = 0;
        for (i = 0; i < applicabilitiesInArray.length; i++)
            applicabilitiesToInt[i] = Integer.parseInt(applicabilitiesInArray[i]);

        // A token is glued to the next one when the next is exactly one higher, e.g. "0003 0004
        // 0005 0007" becomes "000300040005 0007".
        for (i = 0; i < applicabilitiesInArray.length; i++)

            if (i + 1 < applicabilitiesInArray.length)
                if (applicabilitiesToInt[i] + 1 == applicabilitiesToInt[i + 1])
                    formattedApplicabilities = formattedApplicabilities + applicabilitiesInArray[i];
                else
                    formattedApplicabilities = formattedApplicabilities + applicabilitiesInArray[i] + " ";
            else
                formattedApplicabilities = formattedApplicabilities + applicabilitiesInArray[i];

        return formattedApplicabilities;
    }


    public String formatApplicabilities(String applicabilities)
    {

        String formattedApplicabilities = "";
        String applicabilitiesInArray[] = applicabilities.split(" ");

        for (int i = 0; i < applicabilitiesInArray.length; i++)
            formattedApplicabilities = formattedApplicabilities + formatApplicability(applicabilitiesInArray[i]) + " ";

        // Removes the trailing space added after the last token.
        formattedApplicabilities = formattedApplicabilities.substring(0, formattedApplicabilities.length() - 1);

        return formattedApplicabilities;
    }


    public String formatApplicability(String applicability)
    {
        String formattedApplicability = "";

        // A run longer than eight characters keeps its first and last token, e.g. "000300040005"
        // becomes "00030005"; an eight-character run of two is already in range form and stays as
        // it is.
        if (applicability.length() > doubleApplicLength)
            formattedApplicability = formattedApplicability + applicability.substring(0, applicLength)
                    + applicability.substring(applicability.length() - applicLength, applicability.length());
        else
            formattedApplicability = formattedApplicability + applicability;

        return formattedApplicability;
    }

}
