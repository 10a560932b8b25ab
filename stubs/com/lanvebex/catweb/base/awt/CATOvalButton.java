// Stand-in for the CATWeb portal's CATOvalButton: the portal framework can't be had here.
package com.lanvebex.catweb.base.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * Oval push button: draws an oval with its label in the foreground colour;
 * a click sends an ActionEvent to its listeners.
 **/
public class CATOvalButton extends Canvas
{
    private String label;
    private ActionListener listener = null;

    public CATOvalButton(String label)
    {
        this.label = label;
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void addActionListener(ActionListener l)
    {
        listener = AWTEventMulticaster.add(listener, l);
    }

    public Dimension getPreferredSize()
    {
        FontMetrics fm = getFontMetrics(getFont());
        return new Dimension(fm.stringWidth(label) + 30, fm.getHeight() + 10);
    }

    public void paint(Graphics g)
    {
        Dimension d = getSize();
        g.setColor(new Color(110, 130, 180));
        g.fillOval(0, 0, d.width - 1, d.height - 1);
        g.setColor(getForeground());
        FontMetrics fm = g.getFontMetrics();
        g.drawString(label, (d.width - fm.stringWidth(label)) / 2, (d.height + fm.getAscent() - fm.getDescent()) / 2);
    }

    protected void processMouseEvent(MouseEvent e)
    {
        if (e.getID() == MouseEvent.MOUSE_CLICKED && listener != null) {
            listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, label));
        }
        super.processMouseEvent(e);
    }
}
