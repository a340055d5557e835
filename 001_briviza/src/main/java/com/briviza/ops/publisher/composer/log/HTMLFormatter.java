/*
 * Formats java.util.logging records as HTML fragments of one report page. getHead opens the
 * document with styles and version details, format renders each record according to its level, and
 * getTail closes the page. INFO messages starting with STEP become step rows and those starting
 * with LINK become links. WARNING and SEVERE records become coloured divs with a timestamp, CONFIG
 * records become parameter rows, and anything else becomes a plain div without a timestamp.
 */
package com.briviza.ops.publisher.composer.log;

import com.briviza.ops.publisher.composer.Version;

import java.io.File;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class HTMLFormatter extends Formatter
{

    @Override
    public String format(LogRecord record)
    {
        StringBuffer buf = new StringBuffer(1000);

        // The timestamped text is used for STEP, WARNING and SEVERE output. The LINK, CONFIG and
        // default branches re-read the plain message instead.
        String message = formatMessage(record) + " [" + new Date(record.getMillis()) + "]";

        // Add color class
        if (record.getLevel().intValue() == Level.INFO.intValue())
        {
            if (message.startsWith("STEP"))
            {
                return formatStep(message);
            }
            else if (message.startsWith("LINK"))
            {
                // LINK records carry title|path split at the first '|', and the title keeps the
                // LINK prefix. For example, "LINK report|out/a.pdf" gives the title "LINK report".
                // The message must contain '|', because indexOf returns -1 otherwise and substring
                // throws.
                String data = formatMessage(record);
                String title = data.substring(0, data.indexOf('|'));
                File file = new File(data.substring(data.indexOf('|') + 1));
                return formatLink(title, file);
            }

        }
        if (record.getLevel().intValue() == Level.WARNING.intValue())
        {
            buf.append("<div class=\"");
            buf.append("OPSC-WARNING");
            buf.append("\">");
            buf.append(message);
            buf.append("</div>");
            return buf.toString();
        }
        else if (record.getLevel().intValue() == Level.SEVERE.intValue())
        {
            buf.append("<div class=\"");
            buf.append("OPSC-SEVERE");
            buf.append("\">");
            buf.append(message);
            buf.append("</div>");
            return buf.toString();
        }
        else if (record.getLevel().intValue() == Level.CONFIG.intValue())
        {
            // CONFIG records carry name|value split at the first '|' into the two table cells, so
            // "trace|true" gives the name trace and the value true.
            String data = formatMessage(record);
            String paramName = data.substring(0, data.indexOf('|'));
            String parampValue = data.substring(data.indexOf('|') + 1, data.length());
            return formatParameter(paramName, parampValue);
        }

        buf.append("<div class=\"");
        buf.append("OPSCDefault");
        buf.append("\">");
        buf.append(formatMessage(record));
        buf.append("</div>");

        return buf.toString();
    }

    private String formatLink(String title, File f)
    {

        StringBuffer buf = new StringBuffer(1000);
        buf.append("<div class=\"");
        buf.append("OPSCDefault");
        buf.append("\">");
        buf.append("<a " + "href=\"");
        // toURI gives an absolute file URI and resolves a relative path against the working
        // directory.
        buf.append(f.toURI());
        buf.append("\">");

        buf.append(title);

        buf.append("</a>");
        buf.append("</div>");

        return buf.toString();
    }

    @Override
    public String getHead(Handler h)
    {
        // The head embeds the product title, version and revision, plus the time this method runs
        // as the start time. It also defines the CSS classes used for warnings, errors and the
        // details tables.
        return "<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>" + "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\" />"
                + "<title>OPSC log file</title><style type=\"text/css\">" + ".OPSCDefault{font:normal normal normal 12px sans-serif;" + "color:#000000;}" + ".OPSCTitle1{margin: 0px 0px 5px; "
                + "font:normal normal normal 16px sans-serif}" + ".OPSCTitle2{margin-top: 1em; margin-bottom: 0.5em; "
                + "font:normal normal bold 12px sans-serif}" + ".OPSC-INSTALL{color:purple;}" + ".OPSC-SYSTEM{color:purple;}" + ".OPSC-SEVERE{color:red;}"
                + ".OPSC-LINK{color:red;}" + ".OPSC-WARNING{color:chocolate;}"
                + "table tr td, table tr th{font:normal normal normal 12px sans-serif;}"
                + "table.details tr th{font-weight: bold;text-align:left;background:#a6caf0;}table.details tr td{background:#eeeee0;}"
                + "p{line-height:1.5em;margin-top:0.5em; margin-bottom:1.0em;width: 95%;}" + "</style></head>"
                + "<body class=\"OPSCDefault\"><div class=\"OPSCTitle1\">" + Version.getProductTitle() + " Tool log</div>" + "<table width=\"100%\">" + "<tr>"
                + "<td align=\"left\"></td><td align=\"right\">" + "Version " + Version.getProductVersion() + " build " + Version.getRevision()
                + ".&#160;&#160;&#160;&#160;Transformation started at " + (new Date()) + ".</td>" + "</tr></table>";
    }

    private String formatParameter(String name, String value)
    {
        return "<table width=\"95%\" cellspacing=\"2\" cellpadding=\"5\" border=\"0\" class=\"details\">" + "<tr valign=\"top\" class=\"Pass\"><td width=\"30%\""
                + "nowrap=\"nowrap\">" + name + "</td>" + "<td><div class=\"OPSC-INFO\">" + value + "</div>" + "</td></tr></table>";
    }

    private String formatStep(String step)
    {
        return "<table width=\"95%\" cellspacing=\"2\" cellpadding=\"5\" border=\"0\" class=\"details\">" + "<tr valign=\"top\" class=\"details\"><td width=\"30%\""
                + "nowrap=\"nowrap\">" + step + "</td></tr></table>";
    }

    @Override
    public String getTail(Handler h)
    {
        // The tail records its own call time as the end time and closes the body and html
        // elements.
        return "<table width=\"100%\"><tr>" + "<td align=\"left\"></td>" + "<td align=\"right\">" + "Transformation end at " + (new Date()) + "." + "</td>"
                + "</tr></table>" + "</body></html>\n";
    }

}
