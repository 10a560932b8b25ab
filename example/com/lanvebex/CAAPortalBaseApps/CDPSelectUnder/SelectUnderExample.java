/*
 * The static fields double as the fixture of both dialog tests, so changing the structure or
 * attributes here changes what those tests expect. Driver leaves have no parent leaf and each type
 * leaf points to its driver's leaf; the static block fills the structure and attaches
 * per-environment attribute arrays before main runs.
 */
package com.lanvebex.CAAPortalBaseApps.CDPSelectUnder;

import com.lanvebex.catweb.databackend.dataType.DataStructureDefinition;
import com.lanvebex.catweb.databackend.dataType.ElementOfQuery;
import com.lanvebex.catweb.databackend.dataType.PEAttribute;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PEType;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;

import java.awt.Frame;
import java.util.Vector;

/**
 * Does the portal's part: registers the settings manager, builds a small
 * data structure, opens the extended selection dialog, then the
 * authorized-values dialog, and prints what they return.
 **/
public class SelectUnderExample
{
    // Drivers PDM (environments Design and Release) and ERP
    static DataStructureDefinition dsd = new DataStructureDefinition();
    static PELeaf pdm = new PELeaf("PDM", null);
    static PELeaf part = new PELeaf("Part", pdm);
    static PELeaf document = new PELeaf("Document", pdm);
    static PELeaf item = new PELeaf("Item", new PELeaf("ERP", null));
    static PEType[] petypes = { part, document, item };
    /**
     * Kept as a field because the authorized-values dialog is opened on it, here and in its test.
     */
    static PEAttribute status = new PEAttribute("Part.V_status", "Status", part, 2);

    static {
        // Call order sets list order: the tests expect drivers PDM,ERP, environments
        // Design,Release and objects Part,Document under PDM/Design, while Release holds only
        // Part.
        dsd.addObject("PDM", "Design", "Part");
        dsd.addObject("PDM", "Design", "Document");
        dsd.addObject("PDM", "Release", "Part");
        dsd.addObject("ERP", "Production", "Item");

        // These values become the checkboxes of the authorized-values dialog and the choice shown
        // when Status is picked in the extended dialog.
        status.setAuthorizedValues(new String[] { "IN_WORK", "FROZEN", "RELEASED" });
        PEAttribute material = new PEAttribute("Part.V_material", "Material", part, 3);
        material.setHelpValues(new String[] { "Steel", "Aluminium", "Plastic" });
        // The last argument is the query visibility: the tests expect Owner, given 0, to be left
        // out when the PDM dialog opens, yet listed under ERP.
        PEAttribute[] partAttributes = {
            new PEAttribute("Part.V_name", "Name", part, 1),
            new PEAttribute("Part.V_owner", "Owner", part, 0),
            status, material };
        part.setAttributes("Design", partAttributes);
        part.setAttributes("Release", partAttributes);
        document.setAttributes("Design", new PEAttribute[] { new PEAttribute("Document.D_title", "Title", document, 1) });
        item.setAttributes("Production", new PEAttribute[] { new PEAttribute("Item.I_number", "Number", item, 1) });
    }

    public static void main(String[] args) throws Exception
    {
        // Registered before either dialog is built, since the tests show the dialogs loading saved
        // criteria from this manager when they open and storing them on OK.
        DataGlobalDirectoryServer.put("DataSettingManager", new DataSettingManager("SelectUnder.settings"));
        Frame frame = new Frame();

        CdpFilterDialogExtended extended = new CdpFilterDialogExtended(frame, petypes, dsd, part);
        extended.pack();
        extended.show();
        print("Extended selection", extended.hasAborted(), extended.getCriterias());

        CdpFilterDialogAuthValue authValue = new CdpFilterDialogAuthValue(frame, petypes, dsd, status, part);
        authValue.pack();
        authValue.show();
        print("Authorized values", authValue.hasAborted(), authValue.getCriterias());
        // Exits explicitly because the AWT threads started by the frame would otherwise keep the
        // JVM running.
        System.exit(0);
    }

    static void print(String dialog, boolean aborted, Vector criterias)
    {
        System.out.println(dialog + ":");
        if (aborted) {
            System.out.println("  aborted");
            return;
        }
        // One line per criterion, e.g. after checking RELEASED: "  Part:PDM Status Equals
        // RELEASED".
        for (int i = 0; i < criterias.size(); i++) {
            CdpCriteriaElement ce = (CdpCriteriaElement)criterias.elementAt(i);
            ElementOfQuery eoq = ce.getElementOfQuery();
            System.out.println("  " + ce.getTypeName() + " " + eoq.getAttribute().getAlias() + " " + eoq.getOperator() + " " + eoq.getValue());
        }
    }
}
