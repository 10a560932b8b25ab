/*
 * Shows a modal dialog with one checkbox for each authorized value of a given attribute, and turns
 * the checked values into query criteria. At construction it reads the rows saved in the
 * DataSettingManager under the CDP.AuthValuesSelection.Criteria. prefix. It checks the boxes whose
 * values were saved for this dialog's driver and rewrites the rows so that other drivers' rows
 * come first. OK then overwrites this driver's rows from index nbrowOthers, updates Count and
 * fills the vector of CdpCriteriaElement objects, each pairing the matching PEType with an Equals
 * ElementOfQuery. Being modal, the dialog blocks its caller while shown, until a button or a
 * window close hides it; the caller then reads hasAborted or getCancel and getCriterias.
 */
package com.lanvebex.CAAPortalBaseApps.CDPSelectUnder;

import com.lanvebex.CAAPortalBaseApps.CDPServices.CdpButton;
import com.lanvebex.catweb.base.awt.BorderPanel;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.databackend.dataType.DataStructureDefinition;
import com.lanvebex.catweb.databackend.dataType.ElementOfQuery;
import com.lanvebex.catweb.databackend.dataType.PEAttribute;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PEType;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;
import java.util.Vector;

public class CdpFilterDialogAuthValue
extends Dialog
implements ActionListener,
ItemListener,
WindowListener
{
    /**
     * Trace and properties come from CdpSelectUnderDriver and are shared by all instances.
     */
    private static Trace trace = CdpSelectUnderDriver.getTrace();
    String Str_ok = CdpLanguage.getWidgetsString("OK");
    String Str_cancel = CdpLanguage.getWidgetsString("CANCEL");
    String Str_reset = CdpLanguage.getWidgetsString("Reset");
    String Str_all = CdpLanguage.getWidgetsString("display_option_all");
    String Str_Search_Title = CdpLanguage.getWidgetsString("AuthValue_Title");
    String Str_Search_Choose = CdpLanguage.getWidgetsString("AuthValue_Search_Choose");
    private static CdpSelProperties prop = CdpSelectUnderDriver.getProperties();
    /**
     * Key prefix for saved rows: row n is stored as <prefix>n.Driver and <prefix>n.Auth, and
     * <prefix>Count holds the number of rows.
     */
    private final String DSMroot = "CDP.AuthValuesSelection.Criteria.";
    /**
     * Name of the source of the given PELeaf; saved rows whose Driver equals it belong to this
     * dialog.
     */
    private String driver_name = null;
    Frame parent;
    Frame queryLS = new Frame();
    /**
     * Starts true, so the dialog counts as aborted unless a button other than Cancel is pressed
     * and the window is not closed afterwards.
     */
    boolean abort = true;
    private DataStructureDefinition dsd = null;
    private PEType[] petypes;
    private PEAttribute attrMod = null;
    /**
     * Maps 'typeName:driverName' keys, built by InitializeObjects, to the given PETypes.
     */
    private Hashtable idToObjects = new Hashtable();
    /**
     * Criteria built by the last OK; cleared and refilled each time OK is pressed.
     */
    private Vector v_query_criteria = new Vector(0);
    CdpButton bOk;
    CdpButton bCancel;
    CdpButton bReset;
    CdpButton bAll;
    /**
     * One checkbox per authorized value; it stays empty when buildModelpanel finds no values, and
     * then the All, Reset, save and prevaluate loops do nothing.
     */
    private Checkbox[] cbModels = new Checkbox[0];
    GridBagLayout gbl2;
    GridBagConstraints gbc2;
    GridBagConstraints gbc1;
    GridBagConstraints gbc3;
    DataSettingManager dsm = null;
    // saved values of the other drivers, this driver's are saved after them
    int nbrowOthers = 0;
	
    /**
     * Builds the layout, then calls preValuate2 last because it needs the checkboxes and the type
     * map already in place.
     */
    public CdpFilterDialogAuthValue(Frame p, PEType[] petypes_b, DataStructureDefinition dsd_b, PEAttribute attr_model, PELeaf pel)
    {
        super(p, "", true);
              
        // pel must be non-null and have a source, since the name from getFrom() becomes
        // driver_name.
        driver_name = pel.getFrom().getName();
        setTitle(this.Str_Search_Title);
        this.parent = p;
        // Only the trace line depends on attr_model; the assignments below run for any value,
        // including null.
        if (attr_model!=null)
            trace.println("CdpFilterDialogAuthValue _attrMod.getName()="+attr_model.getName());
        	
        	this.attrMod = attr_model;
        	this.petypes = petypes_b;
        	this.dsd = dsd_b;
        	
        	// The All and Reset buttons must exist before buildModelpanel, which places them in
        	// its own panel.
        	this.bOk = new CdpButton(this.Str_ok);
        this.bOk.addActionListener(this);
        this.bOk.setForeground(Color.white);
        this.bCancel = new CdpButton(this.Str_cancel);
        this.bCancel.addActionListener(this);
        this.bCancel.setForeground(Color.white);
        this.bAll = new CdpButton(this.Str_all);
        this.bAll.addActionListener(this);
        this.bAll.setForeground(Color.white);
        this.bReset = new CdpButton(this.Str_reset);
        this.bReset.addActionListener(this);
        this.bReset.setForeground(Color.white);
        
        GridBagLayout gridBagLayout = new GridBagLayout();
        setLayout(gridBagLayout);
        setBackground(new Color(230, 230, 240));
        setForeground(Color.black);
        
        BorderPanel p2 = new BorderPanel(1);
        p2.setInternalInsets(new Insets(5, 5, 5, 5));
        p2.setDALBorder(this.Str_Search_Choose);
        
        this.gbl2 = new GridBagLayout();
        p2.setLayout(this.gbl2);
        
        // attrMod and petypes are assigned above because buildModelpanel and InitializeObjects
        // read them.
        Panel p3 = buildModelpanel(this.attrMod);
        InitializeObjects();
        this.gbc1 = new GridBagConstraints();
        
        this.gbc1.gridx = 0;
        this.gbc1.gridy = 0;
        this.gbc1.weightx = 0.0D;
        this.gbc1.weighty = 0.0D;
        this.gbc1.gridwidth = 1;
        this.gbc1.gridheight = 1;
        this.gbc1.insets = new Insets(5, 5, 5, 5);
        this.gbc1.anchor = GridBagConstraints.NORTH;
        this.gbc1.fill = GridBagConstraints.NONE;
        this.gbl2.setConstraints(p3, this.gbc1);
        p2.add(p3);
       
        // The bordered panel p2, holding the values, takes row 0 of the dialog.
        this.gbc2 = new GridBagConstraints();
        this.gbc2.gridx = 0;
        this.gbc2.gridy = 0;
        this.gbc2.weightx = 0.0D;
        this.gbc2.weighty = 0.0D;
        this.gbc2.gridwidth = 1;
        this.gbc2.gridheight = 1;
        this.gbc2.insets = new Insets(5, 5, 5, 5);
        this.gbc2.anchor = GridBagConstraints.NORTH;
        this.gbc2.fill = GridBagConstraints.NONE;
        gridBagLayout.setConstraints(p2, this.gbc2);
        add(p2);
        Panel p1 = buildButtonpanel();
        this.gbc3 = new GridBagConstraints();
        
        // The OK/Cancel panel takes row 1 and stretches horizontally across the dialog.
        this.gbc3.gridx = 0;
        this.gbc3.gridy = 1;
        this.gbc3.weightx = 1.0D;
        this.gbc3.weighty = 0.0D;
        this.gbc3.gridwidth = 1;
        this.gbc3.gridheight = 1;
        this.gbc3.insets = new Insets(10, 0, 10, 0);
        this.gbc3.anchor = GridBagConstraints.SOUTH;
        this.gbc3.fill = GridBagConstraints.HORIZONTAL;
        gridBagLayout.setConstraints(p1, this.gbc3);
        add(p1);
        
        addWindowListener(this);
        preValuate2();
    }
	
    /**
     * Holds only OK and Cancel, right-aligned; All and Reset sit in the value panel.
     */
    private Panel buildButtonpanel()
    {
        Panel p = new Panel();
        FlowLayout flowLayout = new FlowLayout(FlowLayout.RIGHT, 10, 10);
        p.add(this.bOk);
        p.add(this.bCancel);
        p.setLayout(flowLayout);
        return p;
    }
	
    /**
     * Returns an empty panel, with no checkboxes and no All/Reset buttons, when attr is null.
     * Otherwise a null list of authorized values is treated as empty, which still yields the
     * All/Reset row but no checkboxes.
     */
    private Panel buildModelpanel(PEAttribute attr)
    {
    	
        if (attr == null) return new Panel();
        
        trace.println("	 buildModelpanel on name=" + attr.getName());

        String[] authorizedValues = attr.getAuthorizedValues();
        if (authorizedValues == null) {
        	authorizedValues = new String[0];
        	System.out.println( "attribute "+attr.getName()+" has no Authorized values" );
        }

        trace.println("	 getAuthorizedValues.length=" + authorizedValues.length);
        Panel p_main = new Panel();
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints gbcTmp = new GridBagConstraints();
        p_main.setLayout(gridBagLayout);
        
        Container p2 = new Panel();
        p2.setLayout(gridBagLayout);
        if ((authorizedValues != null) && (authorizedValues.length > 0))
        {
            // Replaces cbModels, so each checkbox has the same index as its value in
            // authorizedValues.
            this.cbModels = new Checkbox[authorizedValues.length];
            
            for (int i = 0; i < authorizedValues.length; i++)
            {
                trace.println("	 getAuthorizedValues["+i+"]=" + authorizedValues[i],5);
                
                // The checkbox label is the value itself; saveValues2 and preValuate2 read it back
                // with getLabel.
                this.cbModels[i] = new Checkbox(authorizedValues[i], false);
                this.cbModels[i].addItemListener(this);
                
                Panel p1 = createValPanel(authorizedValues[i], this.cbModels[i], i);
                gbcTmp = new GridBagConstraints();
                gbcTmp.gridx = 0;
                // Each value gets its own row in a single column.
                gbcTmp.gridy = i;
                gbcTmp.weightx = 0.0D;
                gbcTmp.weighty = 0.0D;
                gbcTmp.gridwidth = 1;
                gbcTmp.gridheight = 1;
                gbcTmp.insets = new Insets(2, 2, 2, 2);
                gbcTmp.anchor = GridBagConstraints.WEST;
                gbcTmp.fill = GridBagConstraints.NONE;
                gridBagLayout.setConstraints(p1, gbcTmp);
                p2.add(p1);
            }
            
            gbcTmp = new GridBagConstraints();
            gbcTmp.gridx = 0;
            gbcTmp.gridy = 0;
            gbcTmp.weightx = 0.0D;
            gbcTmp.weighty = 0.0D;
            gbcTmp.gridwidth = 1;
            gbcTmp.gridheight = 1;
            gbcTmp.insets = new Insets(5, 5, 5, 5);
            gbcTmp.anchor = GridBagConstraints.NORTH;
            gbcTmp.fill = GridBagConstraints.NONE;
            gridBagLayout.setConstraints(p2, gbcTmp);
            p_main.add(p2);
        }
				
        Container p3 = new Panel();
        LayoutManager layout = new FlowLayout(FlowLayout.RIGHT, 10, 10);
        p3.add(this.bAll);
        p3.add(this.bReset);
        p3.setLayout(layout);
       
        // gbcTmp is either the last object created above or, with no values, the one made at the
        // start; every field is reset here before the All/Reset row is placed at row 1.
        gbcTmp.gridx = 0;
        gbcTmp.gridy = 1;
        gbcTmp.weightx = 0.0D;
        gbcTmp.weighty = 0.0D;
        gbcTmp.gridwidth = 1;
        gbcTmp.gridheight = 1;
        gbcTmp.insets = new Insets(0, 0, 0, 0);
        gbcTmp.anchor = GridBagConstraints.SOUTH;
        gbcTmp.fill = GridBagConstraints.NONE;
        gridBagLayout.setConstraints(p3, gbcTmp);
        p_main.add(p3);
        return p_main;
    }
	
    /**
     * Wraps the checkbox in its own panel with a 10-pixel left and 5-pixel right inset; the
     * checkbox label already shows the value.
     */
    private Panel createValPanel(String nom, Checkbox cb, int num)
    {
        Panel p = new Panel();
        GridBagLayout gbl = new GridBagLayout();
        p.setLayout(gbl);
        GridBagConstraints gbc = new GridBagConstraints();	
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0D;
        gbc.weighty = 0.0D;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 10, 0, 5);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(cb, gbc);
        p.add(cb);
       
        return p;
    }

    /**
     * Returns the live vector, not a copy; it is empty unless OK was pressed.
     */
    public Vector getCriterias()
    {
        trace.println("	 getCriterias v.size="+this.v_query_criteria.size());
        return this.v_query_criteria;
    }
	
    /**
     * True after Cancel or a window close, or when no button other than Cancel has been pressed;
     * getCancel returns the same flag.
     */
    public boolean hasAborted()
    {
        return this.abort;
    }
	
    /**
     * All and Reset only change checkbox states and leave the dialog open; Cancel and OK hide it,
     * and only OK saves and builds criteria.
     */
    public void actionPerformed(ActionEvent arg0)
    {
        if (arg0.getSource() == this.bCancel)
        {
            this.abort = true;
            hide();
        }
        else if (arg0.getSource() == this.bAll)
        {
            this.abort = false;
            for (int i = 0; i < this.cbModels.length; i++) {
                this.cbModels[i].setState(true);
            }
        }
        else if (arg0.getSource() == this.bReset)
        {
            this.abort = false;
            for (int i = 0; i < this.cbModels.length; i++) {
                this.cbModels[i].setState(false);
            }
        }
        else if (arg0.getSource() == this.bOk)
        {
            this.abort = false;
            this.saveValues2();
            hide();
        }
    }
	
    /**
     * Returns null when no PEType was registered under the key.
     */
    private PEType GetSelectedType(String TypeSelected)
    {
        return (PEType)this.idToObjects.get(TypeSelected);
    }
	
    /**
     * Keys use the same 'name:sourceName' form as CdpCriteriaElement.getTypeName, so type T from
     * driver D gives 'T:D'. A duplicate key keeps the later PEType, and a null petypes array
     * leaves the map empty.
     */
    private void InitializeObjects()
    {
        this.idToObjects = new Hashtable();
        if (this.petypes != null)
            for (int i = 0; i < this.petypes.length; i++)
            {
                String TypeName = ((PELeaf)this.petypes[i]).getName();
                TypeName = TypeName + ":" + ((PELeaf)this.petypes[i]).getFrom().getName();
                this.idToObjects.put(TypeName, this.petypes[i]);
            }
    }

    public void itemStateChanged(ItemEvent arg0) {}
	
    public boolean getCancel()
    {
        return this.abort;
    }

    /**
     * Keeps a 20-pixel margin above and below the dialog's contents and 10 pixels at each side.
     */
    public Insets getInsets()
    {
        return new Insets(20, 10, 20, 10);
    }

    public void windowOpened(WindowEvent e) {}

    /**
     * Closing the window counts as Cancel.
     */
    public void windowClosing(WindowEvent e)
    {
        this.abort = true;
        hide();
    }
    

    public void windowClosed(WindowEvent e) {}
    

    public void windowIconified(WindowEvent e) {}
     
    public void windowDeiconified(WindowEvent e) {}
     
    public void windowActivated(WindowEvent e) {}
       
    public void windowDeactivated(WindowEvent e) {}
       
    /**
     * Returns -1 when Count is absent or empty and 0 when it cannot be parsed as an integer;
     * otherwise it returns the stored count.
     */
    private int getCountSavedValues2()
    {
        trace.println("getCountSavedValues2");
        if (this.dsm == null)
          this.dsm = ((DataSettingManager)DataGlobalDirectoryServer.get("DataSettingManager"));
    
        int nbrow = 0;
        String nbrow_s = this.dsm.get(this.DSMroot + "Count");
        if ((nbrow_s == null) || (nbrow_s.length() == 0))
        {
            return -1;
        }
        try
        {
            nbrow = new Integer(nbrow_s).intValue();
        }
        catch (Exception e)
        {
            trace.println("Not able to get " + this.DSMroot + ".Count");
            e.printStackTrace();
            nbrow = 0;
        }
        trace.println("	nbrow=" + nbrow);
        return nbrow;
    }
    
    /**
     * Writes criteria[0] as the driver and criteria[1] as the value of row i, so row 3 goes to
     * keys ending in '3.Driver' and '3.Auth'. Count is not touched here.
     */
    private void saveCriteriaInDSM(String criteria[],int i)
    {
        String trActual = criteria[0]+":"+criteria[1];
        trace.println("Criteria save["+i+"]="+trActual);
        String Driver = this.DSMroot + i + ".Driver";
        this.dsm.set(Driver, criteria[0]);
        String AuthVal = this.DSMroot + i + ".Auth";
        this.dsm.set(AuthVal, criteria[1]);
    }
    
    /**
     * Returns a new two-element array on each call, so callers can keep it in a collection.
     */
    private String[] getCriteriaInDSM(int i)
    {
    	String[] criteria = new String[2];
                
    	String Driver = this.DSMroot + i + ".Driver";
        criteria[0] = this.dsm.get(Driver);
        
        String AuthVal = this.DSMroot + i + ".Auth";
        criteria[1] = this.dsm.get(AuthVal);
                
        String trActual = criteria[0]+":"+criteria[1];
        trace.println("Criteria get["+i+"] ="+trActual);
        
        return criteria;
    }
    
    /**
     * Rewrites this driver's rows starting after the other drivers' rows, which are left in place.
     * With nbrowOthers 2 and three of five boxes checked, rows 2, 3 and 4 are written and Count
     * becomes 5.
     */
    private void saveValues2()
    {
        trace.println("saveValues2");
        if (this.dsm == null) this.dsm = ((DataSettingManager)DataGlobalDirectoryServer.get("DataSettingManager"));
        
    	// Counting the checked boxes first gives the total needed for Count.
    	int nbrow = 0;
    	for (int i=0; i < cbModels.length; i++)
    		if (cbModels[i].getState())  nbrow = nbrow+1;
    	
        trace.println("	nbrow to save=" + nbrow);
         
        int nbrowSaved = this.nbrowOthers; // values of the other drivers
        if (nbrowSaved < 0) nbrowSaved = 0;
        
        trace.println("	nbrowSaved 1=" + nbrowSaved);
        
        this.v_query_criteria.removeAllElements();
        
        // The type is looked up by the type name from the properties for this driver, joined with
        // the driver name; the same PEType, possibly null, is shared by every criterion.
        PEType sel_type = GetSelectedType(prop.getAuthValuesTypeName(driver_name)+":"+driver_name);
        trace.println("	 sel_type="+sel_type );
        
        // The same array is reused for every row; Strings are immutable, so reassigning
        // criteria[1] does not change rows already written.
        String[] criteria = new String[2];
    	criteria[0] = driver_name;
    	     	
    	// itr counts only checked boxes, so row indices run on with no gaps for unchecked ones.
    	int itr = 0;
    	for (int i=0; i < cbModels.length; i++) 
    		if (cbModels[i].getState())
        {   
   	

    		String val = cbModels[i].getLabel();
            trace.println("	 saved value=" + val);
         
            
            criteria[1] = val;
            saveCriteriaInDSM(criteria,itr+nbrowSaved);
            // Each checked value becomes an Equals test of attrMod against that value.
            ElementOfQuery eof = new ElementOfQuery(this.attrMod, "Equals", val);
            this.v_query_criteria.addElement(new CdpCriteriaElement(sel_type, eof));
            itr = itr + 1;
        }
    	
        nbrowSaved = nbrowSaved + nbrow;
        trace.println("	nbrowSaved 2=" + nbrowSaved);
        String nbrowSaved_s = new Integer(nbrowSaved).toString();
        
        // Count is written last, after all rows.
        this.dsm.set(this.DSMroot + "Count", nbrowSaved_s);
    }
   
    /**
     * Returns with nothing changed when no Count is saved. Otherwise it checks each box whose
     * label equals a value saved for this driver and rewrites the rows with other drivers' rows
     * first. Saved rows A:x, B:y, A:z with driver A become B:y at 0, then A:x and A:z at 1 and 2;
     * Count stays 3 and nbrowOthers becomes 1, so a later OK writes A's rows from index 1.
     */
    private void preValuate2()
    {
        trace.println("prevaluate2");
        if (this.dsm == null) this.dsm = ((DataSettingManager)DataGlobalDirectoryServer.get("DataSettingManager"));
        
        int nbrow = getCountSavedValues2();
        trace.println("	nbrow=" + nbrow);
        if (nbrow < 0) return;
        
        Vector v = new Vector();
        Vector vDriver = new Vector(); // this driver's values
        
        trace.println("v_query_criteria before loop="+this.v_query_criteria.size());

        String[] currCriteriaDSM;
	    for (int i = 0; i < nbrow; i++)
	    {
	    	currCriteriaDSM = getCriteriaInDSM(i);
	    	
	    	String driver_jp = currCriteriaDSM[0];
	    	String v_value   = currCriteriaDSM[1];
	    	// This driver's rows are collected so they can be written back after the others.
	    	if (driver_jp.equals(driver_name)) vDriver.addElement(currCriteriaDSM);
	    	
	        // A matching row checks every box with an equal label; a saved value that has no box
	        // is kept but checks nothing.
	        if (driver_jp.equals(driver_name)) 
	        	for (int ii=0; ii < cbModels.length; ii++)
	        {
	        	String val = cbModels[ii].getLabel();
	        	trace.println("	 getLabel["+ii+"]=" + val);
	        	
	        	if (val.equals(v_value)) {
	        			trace.println("	 setState["+ii+"] to true");
	                    this.cbModels[ii].setState(true);
	        	}
	        }
	        else {
	        	v.addElement(currCriteriaDSM);
	        }
        }
        
        int nbNewrow = v.size();
        for (int i = 0; i < nbNewrow; i++)
        {
        	// Other drivers' rows are packed to the front, starting at 0.
        	saveCriteriaInDSM((String[])v.elementAt(i),i);
        }
        this.nbrowOthers = nbNewrow;
        // this driver's values stay saved, after the others, until OK
        for (int i = 0; i < vDriver.size(); i++)
        {
        	saveCriteriaInDSM((String[])vDriver.elementAt(i),nbNewrow + i);
        }
        
        // Count covers both groups, so this driver's rows stay saved even if the dialog is
        // cancelled.
        this.dsm.set(this.DSMroot + "Count", new Integer(nbNewrow + vDriver.size()).toString());
        
        
        trace.println("	nbrow=" + nbNewrow +" for other drivers");


    }
}
