// Stand-in for the CATWeb portal's PELeaf: the portal framework can't be had here.
package com.lanvebex.catweb.databackend.dataType;

/**
 * Named leaf of the data structure: a driver, or a type whose
 * getFrom() is the leaf of its driver.
 **/
public class PELeaf extends PEType
{
    private String name;
    private PELeaf from;

    public PELeaf(String name, PELeaf from)
    {
        this.name = name;
        this.from = from;
    }

    public String getName() { return name; }

    public PELeaf getFrom() { return from; }
}
