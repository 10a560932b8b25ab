/*
 * Tests the extended selection dialog by working its public widgets as a user would: choices for
 * driver, environment, object, attribute and operator, three value widgets of which actuel2 names
 * the one in use, the result sheet and the buttons. The helpers send the AWT events that
 * programmatic setters don't fire.
 */
package com.lanvebex.CAAPortalBaseApps.CDPSelectUnder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catweb.databackend.dataType.ElementOfQuery;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.catweb.misc.panel.Sheet;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Drives the extended selection dialog as a user would, on the example's data
public class CdpFilterDialogExtendedTest
{
    static final String ROOT = "CDP.ExtendedSelection.Criteria.";
    static DataSettingManager dsm;

    @BeforeClass
    public static void registerSettings() throws Exception
    {
        File f = File.createTempFile("settings", ".properties");
        f.deleteOnExit();
        dsm = new DataSettingManager(f.getPath());
        DataGlobalDirectoryServer.put("DataSettingManager", dsm);
    }

    @Before
    public void noSavedRows()
    {
        // Count 0 makes each test open with no saved rows, whatever an earlier test stored on OK,
        // since the settings file is shared by the whole class.
        dsm.set(ROOT + "Count", "0");
    }

    static CdpFilterDialogExtended open(PELeaf leaf)
    {
        return new CdpFilterDialogExtended(new Frame(), SelectUnderExample.petypes, SelectUnderExample.dsd, leaf);
    }

    static void click(Component c)
    {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
    }

    static void choose(Choice c, String item)
    {
        // select changes the item without firing an ItemEvent, so the event is dispatched by hand
        // for the dialog to rebuild the lists below this choice.
        c.select(item);
        c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
    }

    static void clickRow(Sheet s, int row)
    {
        // Row r is pressed 5 pixels into band r+1, since the tests expect the top band to hold no
        // criterion: row 0 is pressed at y = ROW_HEIGHT + 5.
        s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_PRESSED, 0, 0, 5, Sheet.ROW_HEIGHT * (row + 1) + 5, 1, false));
    }

    static String items(Choice c)
    {
        String s = "";
        for (int i = 0; i < c.getItemCount(); i++) s += (i > 0 ? "," : "") + c.getItem(i);
        return s;
    }

    // criterion i as type:driver/alias/operator/value
    static String criterion(CdpFilterDialogExtended d, int i)
    {
        CdpCriteriaElement ce = (CdpCriteriaElement)d.getCriterias().elementAt(i);
        ElementOfQuery eoq = ce.getElementOfQuery();
        return ce.getTypeName() + "/" + eoq.getAttribute().getAlias() + "/" + eoq.getOperator() + "/" + eoq.getValue();
    }

    static void add(CdpFilterDialogExtended d, String env, String object, String attribute, String value)
    {
        // Order matters because each choice rebuilds the ones below it; the value goes only to the
        // text field, which fits attributes without authorized or help values.
        choose(d.Environment, env);
        choose(d.Object, object);
        choose(d.Attribute, attribute);
        d.Values1.setText(value);
        click(d.bAdd);
    }

    @Test
    public void openListsTheStructureAndEachChoiceRebuildsTheOnesBelow()
    {
        CdpFilterDialogExtended d = open(SelectUnderExample.part);
        assertEquals("PDM,ERP", items(d.Driver));
        assertEquals("Design,Release", items(d.Environment));
        assertEquals("Part,Document", items(d.Object));
        assertEquals("Name,Status,Material", items(d.Attribute));
        assertEquals("Equals,Contains", items(d.Operator));
        // actuel2 names the value widget in use: first for the text field Values1, second for the
        // authorized-value choice Values2, third for the help-value component Values3.
        assertEquals("first", d.actuel2);

        choose(d.Attribute, "Status");
        assertEquals("second", d.actuel2);
        assertEquals("IN_WORK,FROZEN,RELEASED", items((Choice)d.Values2));
        choose(d.Attribute, "Material");
        assertEquals("third", d.actuel2);
        assertEquals("Steel,Aluminium,Plastic", items(d.Values3.bt));

        // A new object refills the attribute list and falls back to the text field, as Title has
        // neither authorized nor help values.
        choose(d.Object, "Document");
        assertEquals("Title", items(d.Attribute));
        assertEquals("first", d.actuel2);
        choose(d.Environment, "Release");
        assertEquals("Part", items(d.Object));
        assertEquals("Name,Status,Material", items(d.Attribute));
        choose(d.Driver, "ERP");
        assertEquals("Production", items(d.Environment));
        assertEquals("Item", items(d.Object));
        assertEquals("Number", items(d.Attribute));
    }

    @Test
    public void addByButtonOrEnterThenRemoveTheClickedRowOrAll()
    {
        CdpFilterDialogExtended d = open(SelectUnderExample.part);
        d.Values1.setText("bolt");
        click(d.bAdd);
        choose(d.Object, "Document");
        // Set without an event: the test expects the operator to be read when the row is added.
        d.Operator.select("Contains");
        d.Values1.setText("spec");
        d.Values1.dispatchEvent(new ActionEvent(d.Values1, ActionEvent.ACTION_PERFORMED, "spec"));
        d.Values1.setText("");
        // With an empty value Add adds nothing, so the count below stays at 2.
        click(d.bAdd);

        assertEquals(2, d.Result2.getNumRow());
        assertEquals("Part:PDM/Name/Equals/bolt", criterion(d, 0));
        assertEquals("Document:PDM/Title/Contains/spec", criterion(d, 1));
        // getCell takes the column first: column 1 is the environment, 2 the object, 4 the
        // operator.
        assertEquals("Design", d.Result2.getCell(1, 1).getText());
        assertEquals("Contains", d.Result2.getCell(4, 1).getText());

        clickRow(d.Result2, 0);
        click(d.bRemove);
        // Removing row 0 shifts the remaining row to index 0 in both the sheet and the criteria.
        assertEquals(1, d.Result2.getNumRow());
        assertEquals("Document:PDM/Title/Contains/spec", criterion(d, 0));
        assertEquals("Document", d.Result2.getCell(2, 0).getText());

        click(d.bRemoveAll);
        assertEquals(0, d.Result2.getNumRow());
        assertEquals(0, d.getCriterias().size());
    }

    @Test
    public void clickingARowShowsItInTheListsAndTheValueWidget()
    {
        CdpFilterDialogExtended d = open(SelectUnderExample.part);
        add(d, "Design", "Part", "Name", "bolt");
        add(d, "Design", "Document", "Title", "spec");
        choose(d.Environment, "Release");
        choose(d.Attribute, "Status");
        ((Choice)d.Values2).select("FROZEN");
        click(d.bAdd);
        choose(d.Environment, "Design");
        choose(d.Attribute, "Material");
        // The overridden select of the help component's choice also writes its text field, so no
        // ItemEvent is needed here.
        d.Values3.bt.select("Plastic");
        click(d.bAdd);
        assertEquals("Part:PDM/Material/Equals/Plastic", criterion(d, 3));

        // Clicking a row puts its environment, object, attribute and value back into the lists and
        // into the value widget that suits the attribute.
        clickRow(d.Result2, 0);
        assertEquals("Part", d.Object.getSelectedItem());
        assertEquals("Name,Status,Material", items(d.Attribute));
        assertEquals("Name", d.Attribute.getSelectedItem());
        assertEquals("bolt", d.Values1.getText());
        clickRow(d.Result2, 2);
        assertEquals("Release", d.Environment.getSelectedItem());
        assertEquals("Status", d.Attribute.getSelectedItem());
        assertEquals("FROZEN", ((Choice)d.Values2).getSelectedItem());
        clickRow(d.Result2, 1);
        assertEquals("Design", d.Environment.getSelectedItem());
        assertEquals("Document", d.Object.getSelectedItem());
        assertEquals("Title", d.Attribute.getSelectedItem());
        assertEquals("spec", d.Values1.getText());
        clickRow(d.Result2, 3);
        assertEquals("Material", d.Attribute.getSelectedItem());
        assertEquals("Plastic", d.Values3.getText());
    }

    @Test
    public void okKeepsTheRowsInTheSettingsAndTheNextOpeningShowsThem()
    {
        String[] erp = { "Driver=ERP", "Env=Production", "Type=Item", "AttAlias=Number", "Operator=Equals", "Operand=42" };
        for (int i = 0; i < erp.length; i++) {
            // Each entry is split at its first "=" into key suffix and value, giving e.g.
            // CDP.ExtendedSelection.Criteria.0.Driver = ERP.
            dsm.set(ROOT + "0." + erp[i].substring(0, erp[i].indexOf("=")), erp[i].substring(erp[i].indexOf("=") + 1));
        }
        dsm.set(ROOT + "Count", "1");

        CdpFilterDialogExtended d = open(SelectUnderExample.part);
        add(d, "Design", "Part", "Name", "bolt");
        add(d, "Design", "Document", "Title", "spec");
        click(d.bOk);
        assertFalse(d.hasAborted());
        assertEquals(2, d.getCriterias().size());
        // 1 seeded ERP row kept at index 0 plus the 2 new rows at 1 and 2 makes Count 3.
        assertEquals("3", dsm.get(ROOT + "Count"));
        assertEquals("ERP", dsm.get(ROOT + "0.Driver"));
        assertEquals("Document", dsm.get(ROOT + "2.Type"));
        assertEquals("spec", dsm.get(ROOT + "2.Operand"));

        CdpFilterDialogExtended again = open(SelectUnderExample.part);
        // Only the two PDM rows come back; the ERP row stays in the settings but is not listed for
        // a dialog opened on Part.
        assertEquals(2, again.Result2.getNumRow());
        assertEquals("Part:PDM/Name/Equals/bolt", criterion(again, 0));
        assertEquals("Document:PDM/Title/Equals/spec", criterion(again, 1));
        assertEquals("Document", again.Object.getSelectedItem());
        assertEquals("Title", again.Attribute.getSelectedItem());
        assertEquals("spec", again.Values1.getText());
        click(again.bCancel);
        again = open(SelectUnderExample.part);
        assertEquals(2, again.Result2.getNumRow());
        // Cancel writes nothing: Count and the ERP row are as before.
        assertEquals("3", dsm.get(ROOT + "Count"));
        assertEquals("ERP", dsm.get(ROOT + "0.Driver"));
        assertEquals("42", dsm.get(ROOT + "0.Operand"));
    }

    @Test
    public void cancelOrClosingTheWindowAborts()
    {
        CdpFilterDialogExtended d = open(SelectUnderExample.part);
        click(d.bCancel);
        assertTrue(d.hasAborted());
        click(d.bOk);
        assertFalse(d.hasAborted());
        d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
        assertTrue(d.hasAborted());
    }

    @Test
    public void saveWritesNamesGroupedAndLoadBringsBackAliases()
    {
        Vector v = new Vector();
        v.addElement("Release/Part/0");
        v.addElement("Design/Part/1");
        v.addElement("Design/Document/2");
        v.addElement("Design/Part/3");
        CdpFilterDialogExtended d = open(SelectUnderExample.part);
        // Sorts the inclusive range 0..size-1 as plain strings, so keys of the same environment
        // and type end up together, with the row index last.
        d.sortBy(v, 0, v.size() - 1);
        assertEquals("[Design/Document/2, Design/Part/1, Design/Part/3, Release/Part/0]", v.toString());

        add(d, "Design", "Part", "Name", "bolt");
        add(d, "Design", "Document", "Title", "spec");
        // Row i becomes type;attribute name without its type prefix;operator;value;; so
        // Part.V_name gives V_name.
        assertEquals("Part;V_name;Equals;bolt;;", d.addQry("0"));
        assertEquals("Document;D_title;Equals;spec;;", d.addQry("1"));

        click(d.bRemoveAll);
        // Each header CDP.CATCON.<environment>.<type>, the first without a leading #, sets the
        // environment of the lines below it; the OR line adds no row and the last line loads
        // without its trailing ;;, making four rows with names turned back into aliases.
        d.getQry("CDP.CATCON.Design.Document\nDocument;D_title;Contains;spec;;\n"
               + "#CDP.CATCON.Release.Part\nPart;V_name;Equals;bolt;;\nPart;V_status;Equals;FROZEN;;\nOR\n"
               + "#CDP.CATCON.Design.Part\nPart;V_material;Equals;Steel");
        assertEquals(4, d.Result2.getNumRow());
        assertEquals("Document:PDM/Title/Contains/spec", criterion(d, 0));
        assertEquals("Part:PDM/Name/Equals/bolt", criterion(d, 1));
        assertEquals("Part:PDM/Status/Equals/FROZEN", criterion(d, 2));
        assertEquals("Part:PDM/Material/Equals/Steel", criterion(d, 3));
        // Row 2 came from the Release section, so its environment column reads Release.
        assertEquals("Release", d.Result2.getCell(1, 2).getText());
        assertEquals("Status", d.Result2.getCell(3, 2).getText());
    }

    @Test
    public void queryMaskAndSaveLoadFollowTheDriversSettings()
    {
        // The test expects PDM's query mask to hide Owner and PDM to get Save and Load, while the
        // dialog opened on Item lists all four Part attributes and never adds those buttons.
        CdpFilterDialogExtended pdm = open(SelectUnderExample.part);
        assertEquals("Name,Status,Material", items(pdm.Attribute));
        assertNotNull(pdm.bSave.getParent());
        assertNotNull(pdm.bLoad.getParent());

        CdpFilterDialogExtended erp = open(SelectUnderExample.item);
        assertEquals("Name,Owner,Status,Material", items(erp.Attribute));
        assertNull(erp.bSave.getParent());
        assertNull(erp.bLoad.getParent());
    }
}
