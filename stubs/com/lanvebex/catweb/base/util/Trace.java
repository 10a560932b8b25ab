// Stand-in for the CATWeb portal's Trace: the portal framework can't be had here.
package com.lanvebex.catweb.base.util;

/**
 * Trace to standard error, silent unless the system property
 * catweb.trace sets a level: then the lines up to that level are printed.
 **/
public class Trace
{
    private int level = Integer.getInteger("catweb.trace", 0).intValue();

    public void println(String line)
    {
        println(line, 1);
    }

    public void println(String line, int lineLevel)
    {
        if (lineLevel <= level) System.err.println(line);
    }
}
