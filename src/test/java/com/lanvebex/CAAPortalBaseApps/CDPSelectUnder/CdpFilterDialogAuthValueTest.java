/*
 * Tests the authorized-values dialog on the example's Part type and Status attribute by finding
 * its checkboxes in the component tree and pressing its buttons with synthetic mouse events. Each
 * test starts from a fresh, empty settings file registered under DataSettingManager, so saved
 * criteria never carry over. Saved criteria live under ROOT as Count plus i.Driver and i.Auth per
 * row; the OK test shows a row of another driver kept ahead of the dialog's own rows, which are
 * rewritten on each OK.
 */
package com.lanvebex.CAAPortalBaseApps.CDPSelectUnder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catweb.databackend.dataType.ElementOfQuery;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

// Drives the authorized-values dialog as a user would, on the example's data
public class CdpFilterDialogAuthValueTest
{
    static final String ROOT = "CDP.AuthValuesSelection.Criteria.";
    DataSettingManager dsm;

    @Before
    public void registerSettings() throws Exception
    {
        File f = File.createTempFile("settings", ".properties");
        f.deleteOnExit();
        dsm = new DataSettingManager(f.getPath());
        DataGlobalDirectoryServer.put("DataSettingManager", dsm);
    }

    static CdpFilterDialogAuthValue open()
    {
        return new CdpFilterDialogAuthValue(new Frame(), SelectUnderExample.petypes, SelectUnderExample.dsd,
                                            SelectUnderExample.status, SelectUnderExample.part);
    }

    /**
     * Depth-first, in each container's component order, so the labels come out in the order the
     * boxes were added, as IN_WORK, FROZEN, RELEASED.
     */
    static void boxes(Container c, Vector found)
    {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (child instanceof Checkbox) found.addElement(child);
            else if (child instanceof Container) boxes((Container)child, found);
        }
    }

    // labels of the boxes, a checked one marked by a *
    static String boxes(CdpFilterDialogAuthValue d)
    {
        Vector found = new Vector();
        boxes(d, found);
        String s = "";
        for (int i = 0; i < found.size(); i++) {
            Checkbox cb = (Checkbox)found.elementAt(i);
            s += (i > 0 ? "," : "") + cb.getLabel() + (cb.getState() ? "*" : "");
        }
        return s;
    }

    /**
     * setState fires no ItemEvent, so the OK test passing shows the dialog reads the box states
     * when OK is clicked; a label matching no box is ignored.
     */
    static void check(CdpFilterDialogAuthValue d, String label)
    {
        Vector found = new Vector();
        boxes(d, found);
        for (int i = 0; i < found.size(); i++) {
            Checkbox cb = (Checkbox)found.elementAt(i);
            if (cb.getLabel().equals(label)) cb.setState(true);
        }
    }

    @Test
    public void openShowsABoxAValueAndAllOrResetSetsThemAll()
    {
        CdpFilterDialogAuthValue d = open();
        assertEquals("IN_WORK,FROZEN,RELEASED", boxes(d));
        // Reuses the extended test's click, which dispatches a MOUSE_CLICKED event to the button.
        CdpFilterDialogExtendedTest.click(d.bAll);
        assertEquals("IN_WORK*,FROZEN*,RELEASED*", boxes(d));
        CdpFilterDialogExtendedTest.click(d.bReset);
        assertEquals("IN_WORK,FROZEN,RELEASED", boxes(d));

        // A null attribute gives a dialog with no boxes, and OK then yields an empty criteria
        // vector rather than failing.
        CdpFilterDialogAuthValue none = new CdpFilterDialogAuthValue(new Frame(), SelectUnderExample.petypes,
                                                                     SelectUnderExample.dsd, null, SelectUnderExample.part);
        assertEquals("", boxes(none));
        CdpFilterDialogExtendedTest.click(none.bOk);
        assertEquals(0, none.getCriterias().size());
    }

    @Test
    public void okMakesACriterionACheckedValueAndKeepsThemForTheNextOpening()
    {
        // Seeds one saved row of another driver; the assertions below show the dialog keeps it at
        // index 0 and appends its own rows after it.
        dsm.set(ROOT + "0.Driver", "ERP");
        dsm.set(ROOT + "0.Auth", "OPEN");
        dsm.set(ROOT + "Count", "1");

        CdpFilterDialogAuthValue d = open();
        check(d, "IN_WORK");
        check(d, "RELEASED");
        CdpFilterDialogExtendedTest.click(d.bOk);
        assertFalse(d.hasAborted());
        assertEquals(2, d.getCriterias().size());
        CdpCriteriaElement ce = (CdpCriteriaElement)d.getCriterias().elementAt(1);
        ElementOfQuery eoq = ce.getElementOfQuery();
        assertEquals("Part:PDM", ce.getTypeName());
        assertSame(SelectUnderExample.part, ce.getType());
        assertSame(SelectUnderExample.status, eoq.getAttribute());
        assertEquals("Equals", eoq.getOperator());
        assertEquals("RELEASED", eoq.getValue());
        // Count is 1 kept ERP row plus 2 checked values = 3, with IN_WORK stored at index 1.
        assertEquals("3", dsm.get(ROOT + "Count"));
        assertEquals("IN_WORK", dsm.get(ROOT + "1.Auth"));

        CdpFilterDialogAuthValue again = open();
        assertEquals("IN_WORK*,FROZEN,RELEASED*", boxes(again));
        // Cancel must leave the settings untouched: the next opening still shows the same checks
        // and the ERP row.
        CdpFilterDialogExtendedTest.click(again.bCancel);
        again = open();
        assertEquals("IN_WORK*,FROZEN,RELEASED*", boxes(again));
        assertEquals("3", dsm.get(ROOT + "Count"));
        assertEquals("ERP", dsm.get(ROOT + "0.Driver"));
        assertEquals("OPEN", dsm.get(ROOT + "0.Auth"));

        // Reset then OK removes the dialog's rows, leaving only the ERP row, so Count drops back
        // to 1.
        CdpFilterDialogExtendedTest.click(again.bReset);
        CdpFilterDialogExtendedTest.click(again.bOk);
        assertFalse(again.hasAborted());
        assertEquals(0, again.getCriterias().size());
        assertEquals("1", dsm.get(ROOT + "Count"));
    }

    @Test
    public void cancelOrClosingTheWindowAborts()
    {
        CdpFilterDialogAuthValue d = open();
        CdpFilterDialogExtendedTest.click(d.bOk);
        assertFalse(d.hasAborted());
        CdpFilterDialogExtendedTest.click(d.bCancel);
        assertTrue(d.hasAborted());
        // OK after Cancel clears the aborted flag, so the closing event below is what sets it
        // again.
        CdpFilterDialogExtendedTest.click(d.bOk);
        d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
        assertTrue(d.hasAborted());
    }
}
