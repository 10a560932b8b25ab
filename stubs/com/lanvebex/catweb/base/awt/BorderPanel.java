// Stand-in for the CATWeb portal's BorderPanel: the portal framework can't be had here.
package com.lanvebex.catweb.base.awt;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * Panel with a titled border of the given thickness.
 **/
public class BorderPanel extends Panel
{
    private int thickness;
    private Insets internalInsets = new Insets(0, 0, 0, 0);
    private String title = "";

    public BorderPanel()
    {
        this(1);
    }

    public BorderPanel(int thickness)
    {
        this.thickness = thickness;
    }

    public void setInternalInsets(Insets insets)
    {
        internalInsets = insets;
    }

    public void setDALBorder(String title)
    {
        this.title = title;
        repaint();
    }

    public Insets getInsets()
    {
        int top = getFontMetrics(getFont()).getHeight();
        return new Insets(top + internalInsets.top, thickness + 4 + internalInsets.left,
                          thickness + 4 + internalInsets.bottom, thickness + 4 + internalInsets.right);
    }

    public void paint(Graphics g)
    {
        FontMetrics fm = g.getFontMetrics();
        int y = fm.getHeight() / 2;
        for (int i = 0; i < thickness; i++) {
            g.drawRect(i, y + i, getWidth() - 1 - 2 * i, getHeight() - 1 - y - 2 * i);
        }
        g.clearRect(8, 0, fm.stringWidth(title) + 8, fm.getHeight());
        g.drawString(title, 12, fm.getAscent());
        super.paint(g);
    }
}
