// Stand-in for the CATWeb portal's CellString: the portal framework can't be had here.
package com.lanvebex.catweb.misc.panel;

/**
 * Cell of a Sheet holding a text.
 **/
public class CellString
{
    private String text;

    public CellString(String text)
    {
        this.text = text;
    }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }
}
