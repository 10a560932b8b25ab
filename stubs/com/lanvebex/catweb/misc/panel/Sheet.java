// Stand-in for the CATWeb portal's Sheet: the portal framework can't be had here.
package com.lanvebex.catweb.misc.panel;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Grid of CellStrings under a title row. A click on a row highlights it,
 * makes getClick() the Point (column, row) and sends an ActionEvent
 * "Selection2" to the listeners.
 **/
public class Sheet extends Canvas
{
    public static final int ROW_HEIGHT = 20;

    private Vector titles = new Vector();
    private Vector rows = new Vector();       // CellString[] a row
    private int[] widths = new int[0];
    private Point click = null;
    private ActionListener listener = null;

    public Sheet(int cols, int nbrows)
    {
        for (int c = 0; c < cols; c++) addColumn();
        for (int r = 0; r < nbrows; r++) addRow();
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    // Display options of the portal's sheet: this stand-in draws one look,
    // single row selection, grid lines and no line titles, whatever they are set to
    public void setMultiSelect(boolean b) {}

    public void unsetModeLight() {}

    public void setGridFormat(int format) {}

    public void setSelectionMode(int mode) {}

    public void setLineTitleVisible(boolean b) {}

    public void addActionListener(ActionListener l)
    {
        listener = AWTEventMulticaster.add(listener, l);
    }

    public void addColumn()
    {
        titles.addElement(new CellString(""));
        preferredLayout();
    }

    public CellString getTitleColumn(int c)
    {
        return (CellString)titles.elementAt(c);
    }

    public void addRow()
    {
        rows.addElement(new CellString[titles.size()]);
    }

    public void setCell(int c, int r, CellString cell)
    {
        ((CellString[])rows.elementAt(r))[c] = cell;
    }

    public CellString getCell(int c, int r)
    {
        return ((CellString[])rows.elementAt(r))[c];
    }

    public int getNumRow()
    {
        return rows.size();
    }

    public void deleteRow(int r)
    {
        rows.removeElementAt(r);
        click = null;
    }

    public void removeAllRows()
    {
        rows.removeAllElements();
        click = null;
    }

    public Point getClick()
    {
        return click;
    }

    // Fit each column to its widest text
    public void preferredLayout()
    {
        FontMetrics fm = getFontMetrics(getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 12));
        widths = new int[titles.size()];
        for (int c = 0; c < widths.length; c++) {
            widths[c] = 80;
            for (int r = -1; r < rows.size(); r++) {
                CellString cs = (r < 0) ? getTitleColumn(c) : getCell(c, r);
                if (cs != null) widths[c] = Math.max(widths[c], fm.stringWidth(cs.getText()) + 12);
            }
        }
        invalidate();
    }

    public void refresh()
    {
        repaint();
    }

    public Dimension getPreferredSize()
    {
        int w = 0;
        for (int c = 0; c < widths.length; c++) w += widths[c];
        return new Dimension(w, ROW_HEIGHT * (Math.max(rows.size(), 6) + 1));
    }

    public void paint(Graphics g)
    {
        FontMetrics fm = g.getFontMetrics();
        int base = (ROW_HEIGHT + fm.getAscent() - fm.getDescent()) / 2;
        g.setColor(new Color(200, 200, 215));
        g.fillRect(0, 0, getWidth(), ROW_HEIGHT);
        if (click != null) {
            g.setColor(new Color(60, 90, 160));
            g.fillRect(0, ROW_HEIGHT * (click.y + 1), getWidth(), ROW_HEIGHT);
        }
        for (int r = -1; r < rows.size(); r++) {
            int x = 0;
            int y = ROW_HEIGHT * (r + 1);
            for (int c = 0; c < widths.length; c++) {
                CellString cs = (r < 0) ? getTitleColumn(c) : getCell(c, r);
                g.setColor(click != null && click.y == r ? Color.white : Color.black);
                if (cs != null) g.drawString(cs.getText(), x + 6, y + base);
                g.setColor(Color.gray);
                g.drawRect(x, y, widths[c] - 1, ROW_HEIGHT - 1);
                x += widths[c];
            }
        }
    }

    protected void processMouseEvent(MouseEvent e)
    {
        int r = e.getY() / ROW_HEIGHT - 1;
        if (e.getID() == MouseEvent.MOUSE_PRESSED && r >= 0 && r < rows.size()) {
            int c = 0;
            for (int x = widths[0]; c < widths.length - 1 && e.getX() >= x; x += widths[c]) c++;
            click = new Point(c, r);
            repaint();
            if (listener != null) listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Selection2"));
        }
        super.processMouseEvent(e);
    }
}
