/*
 * Presents a modal AWT dialog in which the user builds filter criteria for one driver. Cascading
 * Choice lists (driver, environment, object type, attribute) each narrow the next, and a card
 * panel switches the operand input between free text, a list of authorized values or a help-value
 * component. Add, Remove and Remove All keep the six-column Sheet and the vector of
 * CdpCriteriaElement aligned row for row. On construction, criteria stored in the shared
 * DataSettingManager are reloaded: rows of other drivers are compacted first and this driver's
 * rows are appended after them, and OK writes them back. When enabled, Save and Load write and
 * parse a ".qry" text file that groups criteria by environment and object type.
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
import com.lanvebex.catweb.databackend.resourcemanager.QueryServices;
import com.lanvebex.catweb.misc.panel.CellString;
import com.lanvebex.catweb.misc.panel.Sheet;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements all three listener interfaces itself, so buttons, choices, the sheet and the window
 * all deliver their events here, and each handler dispatches on the event source.
 */
public class CdpFilterDialogExtended extends Dialog implements ActionListener,
		ItemListener ,WindowListener
 {

	
		 
    /**
     * Shared by every instance and taken from the driver class when this class is loaded.
     */
    private static Trace trace = CdpSelectUnderDriver.getTrace();
	private static CdpSelProperties properties = CdpSelectUnderDriver.getProperties();

	
    /**
     * Name of the leaf's source. It selects the mask and save/load options, filters stored
     * criteria in preValuate, and fills the driver column of rows loaded from a file.
     */
    private String driver_name=null;
    Frame parent;

    /**
     * Never shown itself; it only serves as the owner frame of the Save and Load file dialogs.
     */
    Frame queryLS = new Frame();

    
    // Session
    private QueryServices qryServices = null;
    /**
     * Starts true, and only OK sets it false, so closing the dialog any other way reports a
     * cancel.
     */
    boolean abort			 = true;

    // status
    boolean isAuthorizedAsHelp = false;



    // Query attributes

    private DataStructureDefinition dsd	= null;
    private PEType[] petypes;

 
    /**
     * Maps an "objectName:driverName" key, for example "Part:DRV1", to its PEType; filled by
     * InitializeObjects.
     */
    private Hashtable idToObjects=new Hashtable();
    /**
     * Maps attribute alias to PEAttribute for the object last loaded by
     * buildAttributeForCurrentObject only; it is cleared on every reload, so alias lookups first
     * need that object selected.
     */
    private Hashtable currentObjectToAttribute	= new Hashtable();
    

    private boolean saveLoadRequired = false;

    private boolean MaskRequired = false;
    

    /**
     * Index-aligned with the rows of Result2: Add appends to both, and Remove deletes the same
     * index from both, so any change must keep the two in step.
     */
    private Vector v_query_criteria = new Vector(0);


	// Objects of Table/Mask

    // Choice of search type 
    Choice Driver;
    /**
     * Choice fields whose names hide java.lang.Object and similar inside this class; Object here
     * always means the object-type Choice.
     */
    Choice Environment;
    Choice Object;
    Choice Attribute;
    Choice Operator;

    /**
     * Card panel with cards "first" (Values1 text field), "second" (Values2) and "third"
     * (Values3).
     */
    Panel valuesPanel;
    CardLayout valuesCard;

    TextField Values1;
    /**
     * A Choice when isAuthorizedAsHelp is false, otherwise a CdpHelpValueComponent; every use
     * casts according to that flag, so the flag must not change after buildExtendedpanel has run.
     */
    Object Values2; //Choice or component
    CdpHelpValueComponent Values3;
    /**
     * Name of the visible value card; Add and selectCriteria read it to know which component holds
     * the operand.
     */
    String actuel2="first";

    /**
     * Columns 0 to 5 hold driver, environment, object type, attribute alias, the localized
     * operator label and the operand.
     */
    Sheet Result2;

    // Push buttons

    CdpButton bAdd;
    CdpButton bRemove;
    CdpButton bRemoveAll;

    CdpButton bOk;
    CdpButton bCancel;
    CdpButton bSave;
    CdpButton bLoad;

    GridBagLayout gridbag2;
    GridBagConstraints constraints;
	
	
	/**
	 * Static and fetched lazily, so all dialogs share one settings manager once any of them has
	 * loaded it.
	 */
	static DataSettingManager dsm = null;
	
	/**
	 * Keys are this prefix plus "Count", or plus a row index and ".Driver", ".Env", ".Type",
	 * ".AttAlias", ".Operator" or ".Operand".
	 */
	private final String DSMroot = "CDP.ExtendedSelection.Criteria.";
	// saved rows of the other drivers, this driver's are saved after them
	int nbrowOthers = 0;


	
//  Labels
       

    String Str_ok				=CdpLanguage.getWidgetsString("OK");
    String Str_cancel			=CdpLanguage.getWidgetsString ("CANCEL");
    String Str_load				=CdpLanguage.getWidgetsString ("Load");
	String Str_save				=CdpLanguage.getWidgetsString ("Save");

    String Str_Search_Title		=CdpLanguage.getWidgetsString("ExSelection_Title");
    String Str_Search_Choose	=CdpLanguage.getWidgetsString("ExSelection_Criteria");
    String Str_Driver			=CdpLanguage.getWidgetsString("ExSelection_Driver");
    String Str_Environment		=CdpLanguage.getWidgetsString("ExSelection_Environment");
    String Str_Object			=CdpLanguage.getWidgetsString("ExSelection_Object");
    String Str_Attribute_Alias	=CdpLanguage.getWidgetsString("ExSelection_Attribute_Alias");
    String Str_Operator			=CdpLanguage.getWidgetsString("ExSelection_Operator");
    String Str_Operand			=CdpLanguage.getWidgetsString("ExSelection_Operand");

    String Str_Add				=CdpLanguage.getWidgetsString("Add");
    String Str_Remove			=CdpLanguage.getWidgetsString("Remove");
    String Str_Remove_All		=CdpLanguage.getWidgetsString("Remove_All");

	String str_Help_1 = "Criterias on the same Type of Objects are connected by a logical AND";
	String str_Help_2 = "Criterias on differents Types of Objects are connected by a logical OR";

    /**
     * Localized operator labels shown in Operator and stored in the table; they are mapped back to
     * the fixed words "Contains" and "Equals" whenever an ElementOfQuery is built.
     */
    String str_contain = CdpLanguage.getWidgetsString("ExSelection_Contains");
    String str_equal = CdpLanguage.getWidgetsString("ExSelection_Equals");
 

    // Work with multiple structures

// driver can use a given DataStructureDefinition (dsd), and for a given dsd, a selection may be done
// on several object types (petypes). 

   public CdpFilterDialogExtended (Frame _parent,
    		PEType[] petypes, DataStructureDefinition _dsd, PELeaf leaf)
    {
	    // Modal with an empty title; the localized title is set a few steps later.
	    super (_parent,"",true);
	    qryServices = new QueryServices();

		// A null leaf or a leaf without a source fails here, before any component exists.
		driver_name = leaf.getFrom().getName();
		trace.println("driver="+driver_name);
			
		// check if a mask is present
		MaskRequired = properties.isQueryMask(driver_name);
		
		// check if a save/load are present
		saveLoadRequired = properties.isSaveLoad(driver_name);    

	    
	    
	    // need to setTitle on current Class
		setTitle (Str_Search_Title);
		
	    parent = _parent ;
		
		this.petypes = petypes;
		this.dsd = _dsd;
		// Checked after being stored; the later build methods check it again before use.
		if(dsd==null)
		{
			throw new NullPointerException("dsd must not be null");
		}

		// Creation of buttons 

		bOk = new CdpButton (Str_ok);
		bOk.addActionListener (this);
		bOk.setForeground(Color.black);

		bCancel = new CdpButton (Str_cancel);
		bCancel.addActionListener (this);
		bCancel.setForeground(Color.black);

		bSave = new CdpButton (Str_save);
		bSave.addActionListener (this);
		bSave.setForeground(Color.black);

		bLoad = new CdpButton (Str_load);
		bLoad.addActionListener (this);
		bLoad.setForeground(Color.black);

		// Layout of the dialog

			GridBagLayout gb = new GridBagLayout ();
			setLayout (gb);

		// set dialog colors

		setBackground (new Color (230,230,240));
		setForeground (Color.black);

		// Inside Panel - (grid bag layout used here)

		Insets ins = new Insets (5,5,5,5);

		BorderPanel panel = new BorderPanel ();

		panel.setInternalInsets (ins);

		panel.setDALBorder (Str_Search_Choose);

		gridbag2 = new GridBagLayout () ;

		panel.setLayout (gridbag2);
		
		constraints = new GridBagConstraints () ;

		//  Sub panel

		Panel panel1 = buildExtendedpanel ();
			
//DataStructure Definition
		InitializeObjects();
		// The order matters: buildExtendedpanel must already have created the choices, and each
		// step fills the next Choice from the current selection of the one before. An empty Choice
		// returns null from getSelectedItem, and buildDriverDefinition then throws.
		buildDataStructureDefinition(dsd);
		
		buildDriverDefinition(Driver.getSelectedItem());

		buildEnvironmentDefinition(Driver.getSelectedItem(), Environment.getSelectedItem());
		
		// Keys match those built by InitializeObjects; if Object is empty, the concatenation gives
		// "null:DRV1", the lookup fails and the attribute list stays empty.
		buildAttributeForCurrentObject(Object.getSelectedItem()+":"+Driver.getSelectedItem() );
		
		buildValueForAttribute(Attribute.getSelectedItem());

		// Operator component
		Operator.add(str_equal);
		// Added in this order, so "equals" is the default operator.
		Operator.add(str_contain);
	

		// Fenêtre principale

		buildConstraints (constraints, 0, 0, 2, 1, 100, 100);

		constraints.insets = new Insets (5, 5, 1, 5);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.WEST;

		gridbag2.setConstraints (panel1, constraints);

		panel.add (panel1);

// Main frame

		buildConstraints (constraints, 0, 1, 2, 1, 100, 100);

		constraints.insets = new Insets (5, 5, 5, 5);

		constraints.fill  = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.WEST;

		gb.setConstraints (panel, constraints);

		this.add (panel);

		// Set equal size for Ok/Cancel Buttons

		bOk.setSize (bCancel.getSize ());
		bSave.setSize (bCancel.getSize ());
		bLoad.setSize (bCancel.getSize ());
		
		// Bottom row of the dialog holding OK and Cancel, and optionally Save and Load.
		Container LastLigneClassOwner =  new Panel();

		// With save/load, Save/Load sit in a left cell anchored east and OK/Cancel in a right cell
		// anchored west, so the two groups meet near the middle.
		if (saveLoadRequired) {
			GridBagLayout gb2 = new GridBagLayout ();
			LastLigneClassOwner.setLayout(gb2);
			FlowLayout fl3 = new FlowLayout (FlowLayout.LEFT,10,10);
			Container SaveLoad = new Panel();
			SaveLoad.setLayout (fl3);

			SaveLoad.add (bSave);
			SaveLoad.add (bLoad);

			FlowLayout fl2 = new FlowLayout (FlowLayout.RIGHT,10,10);
			Container OkCancel =  new Panel();
			OkCancel.setLayout(fl2);
			OkCancel.add(bOk);
			OkCancel.add(bCancel);
			buildConstraints (constraints, 0, 0, 1, 1, 100, 0);
			constraints.insets = new Insets (1, 1, 1, 25);
			constraints.fill  = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.EAST ;
			gb2.setConstraints (SaveLoad, constraints);
			LastLigneClassOwner.add(SaveLoad);

			buildConstraints (constraints, 1, 0, 1, 1, 100, 0);
			constraints.insets = new Insets (1, 25, 1, 1);
			constraints.fill  = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.WEST ;
			gb2.setConstraints (OkCancel, constraints);
			LastLigneClassOwner.add(OkCancel);
		} else {
			FlowLayout fl2 = new FlowLayout (FlowLayout.LEFT,10,10);
			LastLigneClassOwner.add(bOk);
			LastLigneClassOwner.add(bCancel);
			LastLigneClassOwner.setLayout(fl2);
		}
		

		// Pushbuttons

		buildConstraints (constraints, 0, 3, 1, 1, 100, 0);

		constraints.insets = new Insets (10, 10, 10, 10);
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST ;
		
		// Placed at row 3 of the dialog grid, under the criteria panel at row 1.
		gb.setConstraints (LastLigneClassOwner, constraints); 

		this.add (LastLigneClassOwner); 

		addWindowListener (this);

		// Runs last because it fills Result2 and the choices and needs dsd, the maps and all
		// components in place.
		preValuate();
	}



		// Returns the array of criteria selected by user

		public Vector getCriterias ()
		{
			// Returns the vector the dialog itself keeps editing, not a snapshot.
			return v_query_criteria;
		}
		

		// Returns 'true' if user has canceled

    public boolean hasAborted ()
    {
	return abort;
    }

		// Fill in a GridBagConstraints structure

    void buildConstraints (GridBagConstraints gbc,
			   int gx, int gy, int gw, int gh,
			   int wx, int wy)
    {
	 // Only position, span, weight and internal padding are reset; fill, anchor and insets keep
	 // their last values, so callers set them after each call on the reused object.
	 gbc.gridx = gx;
	 gbc.gridy = gy;
	 gbc.gridwidth = gw;
	 gbc.gridheight = gh;
	 gbc.weightx = wx;
	 gbc.weighty = wy;
	 gbc.ipadx = 0;
	 gbc.ipady = 0;
    }

		// Event handling

		public void actionPerformed (ActionEvent actionevent)
		{

			// Pressing Enter in the text field is turned into an event whose source is bAdd, so it
			// falls into the Add branch below; only the source is compared, never the command
			// text.
			if (actionevent.getSource () == Values1) {          // When fill single text area - Return
				actionevent = new ActionEvent (bAdd, ActionEvent.ACTION_PERFORMED,
							"toto");
			}

			if (actionevent.getSource () == bCancel)   // Panel close
			{
					abort = true;
					hide ();
			}

			else if (actionevent.getSource () == bOk) {
				// abort is cleared before saveValues, so even if saving throws, the dialog has
				// already recorded an OK.
				abort = false;
				saveValues();
				hide ();
			} else if (actionevent.getSource () == bSave) {
			
				// Save groups the table rows by environment and object type and writes one
				// "#CDP.CATCON.env.object" header per group, followed by its criteria lines.
				Vector tabOfQry = new Vector();
				String str;
				int nbrownotDeleted = Result2.getNumRow();
				// An empty table writes nothing; the grouping below also reads element 0
				// unconditionally.
				if (nbrownotDeleted == 0) return;

				FileDialog fd = new FileDialog(queryLS,"SAVE",FileDialog.SAVE);
				fd.setFile("SelectUnder.qry");
				fd.show();

				String dir = fd.getDirectory();
				String fic = fd.getFile();
				// dialog cancelled
				if (fic == null) return;
				// Text after the last dot; a name without a dot yields the whole name, and only an
				// exact "qry" is written.
				String type			= fd.getFile().substring(fd.getFile().lastIndexOf(".")+1,fd.getFile().length());
				// Stockage dans un vector New methode

				// Put in tabOfQry Environment/Object/row of queries
				for(int i=0;i<nbrownotDeleted;i++){
				   
				   // Builds entries such as "E1/Part/0" from environment, object type and row
				   // index; the index survives sorting and later lets addQry reread the row.
				   tabOfQry.addElement(((CellString)Result2.getCell(1,i)).getText()+"/"+
									   ((CellString)Result2.getCell(2,i)).getText()+"/"+
									   i);				
				}
				// if more than one element in vector
				if(nbrownotDeleted>1) {
					// Sort right and left indice
					sortBy(tabOfQry,0,tabOfQry.size()-1);
				}
				// Regrouper les requetes par elements de meme type.
				String objName=((String)tabOfQry.elementAt(0)).substring(0,((String)tabOfQry.elementAt((0))).indexOf("/"));
				// Despite the names, objName holds the environment and attrName holds the object
				// type of the first sorted entry.
				String attrName=((String)tabOfQry.elementAt(0)).substring(((String)tabOfQry.elementAt(0)).indexOf("/")+1,((String)tabOfQry.elementAt(0)).lastIndexOf("/"));
				// iteration
				Vector temp = new Vector();
				// Counts the entries already written for the current environment/object group.
				int nbreAttr=0;
				// When an entry starts a new environment or object, the names are updated and a is
				// stepped back so the same entry is tested again; no entry is skipped, and
				// nbreAttr restarts at 0.
				for(int a=0;a<tabOfQry.size();a++){
					// below same next obj/attr
					if( ((String)tabOfQry.elementAt(a)).startsWith(objName+"/")) { // compare object
						if( ((String)tabOfQry.elementAt(a)).startsWith(objName+"/"+attrName+"/")) { // compare Attribute
							//Add Key
							str="#CDP.CATCON."+objName+"."+attrName;
							// The group header is written only before its first entry.
							if(nbreAttr==0){
								temp.addElement(str);
								
							} 
							// addQry calls selectCriteria, so after a Save the choices show the
							// last row processed.
							temp.addElement(addQry(((String)tabOfQry.elementAt(a)).substring(((String)tabOfQry.elementAt(a)).lastIndexOf("/")+1)));

							nbreAttr++;
							// "OR" follows every entry from the second on; three rows in one group
							// give header, q0, q1, OR, q2, OR.
							if(nbreAttr>1) {
								temp.addElement("OR");
							}
						} else {
							// next attribute.
							attrName=((String)tabOfQry.elementAt(a)).substring(((String)tabOfQry.elementAt(a)).indexOf("/")+1,((String)tabOfQry.elementAt(a)).lastIndexOf("/"));
							// forcing startsWith to be done
							a--;
							nbreAttr=0;
						}					   
					
					} else {
						objName = ( (String)tabOfQry.elementAt(a)).substring(0,((String)tabOfQry.elementAt(a)).indexOf("/"));
						// forcing startsWith to be done on the new object
						a--;
						nbreAttr=0;
					}
				}
				str="";
				// getting final qry with filter selection
				
				for(int i=0;i<temp.size();i++) {
					// Every element, including the last, ends with a newline.
					str += temp.elementAt(i) + "\n";
				}
				if (type.equals("qry")) {
					if (str.length() > 0) {
						qryServices.saveQuery(dir+fic,str);
					}
				}

			} else if (actionevent.getSource () == bLoad) {


				// Load reads a ".qry" file and replaces the current criteria with its contents via
				// getQry.
				FileInputStream fis;
				String type; 
				String myContent=null;
				FileDialog fd = new FileDialog(queryLS,"LOAD",FileDialog.LOAD);
				fd.show();
				// dialog cancelled
				if (fd.getFile() == null) return;
				type = fd.getFile().substring(fd.getFile().lastIndexOf(".")+1,fd.getFile().length());
				if (type.equals("qry")) {
					try {
						fis = new FileInputStream(fd.getDirectory()+fd.getFile());
						int l;
						// Reads what available() reports into a buffer and decodes it with the
						// platform default charset.
						while ((l = fis.available()) > 0)	{
							byte[] inData = new byte[l];
							if (fis.read(inData) == -1) break;
							myContent 		= new String(inData);
						}
						
					} catch (Exception e) {e.printStackTrace();}
					// Cuts the text just before the last ";" minus one. For a last line
					// "Part;name;op;abc;;" this keeps up to "abc". Text with no ";" makes the end
					// index negative and the call throws, and a failed read leaves myContent null.
					getQry(myContent.substring(0,myContent.lastIndexOf(";")-1));

				}
			} else if (actionevent.getSource () == bAdd) // Query
	   {

				// The operand is read from whichever card actuel2 names; in the "second" card the
				// cast depends on isAuthorizedAsHelp.
				String op=null;
				String operand=null;
				if(actuel2.equals("first")) operand = Values1.getText ();
				else if(actuel2.equals("third")) operand = Values3.getText ();
				else if(isAuthorizedAsHelp==false)  operand = ((Choice)Values2).getSelectedItem();
				else operand = ((CdpHelpValueComponent)Values2).getText ();
				// A null or empty operand adds nothing, to the table or to the vector.
				if (operand != null && operand.length() != 0)	{
		// Add a new criteria

				PEType pt=GetSelectedType(Object.getSelectedItem()+":"+Driver.getSelectedItem() );
				// The stored label is localized, so it is mapped to the fixed word; an unknown
				// label leaves opStr empty.
				op=Operator.getSelectedItem();
				String opStr = "";
				if(op.equals(str_contain)) opStr = "Contains";
				if(op.equals(str_equal)) opStr = "Equals";

				// The attribute is looked up by alias in the current object's map, so it matches
				// the Attribute choice as shown.
				ElementOfQuery eoq = new ElementOfQuery(GetSelectedAttribute(Attribute.getSelectedItem()),opStr,operand);

				// Appended before the row is added, and at the same index as the new row.
				v_query_criteria.addElement( new CdpCriteriaElement(pt,eoq) );

/*Sheet: driver, env, object, attribut*/

				int nbrow = Result2.getNumRow();
				// Add new line
				Result2.addRow();
				// First Column 
				CellString cs = new CellString(Driver.getSelectedItem());
				Result2.setCell(0,nbrow,cs);
				// Second Colomn
				CellString cs1 = new CellString(Environment.getSelectedItem());
				Result2.setCell(1,nbrow,cs1);
				// 3rd column
				CellString cs2 = new CellString(Object.getSelectedItem());
				Result2.setCell(2,nbrow,cs2);
				// 4rth column
				CellString cs3 = new CellString(Attribute.getSelectedItem());
				Result2.setCell(3,nbrow,cs3);
				// 5th Column
				CellString cs4 = new CellString(Operator.getSelectedItem());
				Result2.setCell(4,nbrow,cs4);
				// 6th Column
				CellString cs5 = new CellString(operand);
				Result2.setCell(5,nbrow,cs5);

				// Relayout and repaint so the new row becomes visible.
				Result2.preferredLayout();
				Result2.refresh();

				}
	   }

	   else if (actionevent.getSource () == bRemove)  // remove query
	   {
					trace.println ("Remove");
					int nbrow=0;
					// Removes the clicked row, or row 0 when nothing has been clicked.
					Point p = Result2.getClick();
					if(p!=null) {
						nbrow=p.y;
					}
					Result2.deleteRow(nbrow);
					Result2.preferredLayout();
					Result2.refresh();
					// Same index as the deleted table row, which keeps the vector aligned.
					v_query_criteria.removeElementAt(nbrow);
					// With save/load, it only traces the object types of the rows that remain.
					if (saveLoadRequired) {
						int nbrowto = Result2.getNumRow();
						for (int i=0;i<nbrowto;i++) {
							String str = ((CellString)Result2.getCell(2,i)).getText();
							trace.println(" saveLoadRequired: str="+str);
						}
					}
	   }else if(actionevent.getSource () == Result2 && "Selection2".equals(actionevent.getActionCommand())) {
					// Clicking a sheet row raises "Selection2"; the clicked row's values are then
					// loaded back into the selectors.
					selectCriteria(Result2.getClick().y); // le .y nous donne la ligne selectionnee.
	   }
	   else if (actionevent.getSource () == bRemoveAll)  // remove All
	   {
					trace.println ("RemoveAll");

					// Sheet element (delete all rows)
					Result2.removeAllRows();
					Result2.preferredLayout();
					Result2.refresh();
					// Clears both collections together so they stay aligned.
					v_query_criteria.removeAllElements();
	   }
    }
		// Type stored for the given "object:driver" key
	private PEType GetSelectedType( String liste){
		// Returns null when no object type was registered under that "object:driver" key.
		return (PEType)idToObjects.get(liste);
	}
	private PEAttribute GetSelectedAttribute( String liste){
		// Finds only aliases of the object whose attributes were last loaded.
		return (PEAttribute)currentObjectToAttribute.get(liste);
	}

	/**
	 * Reloads a table row into the selectors and operand input. The local String Driver shadows
	 * the Choice field, hence this.Driver below.
	 */
	private void selectCriteria( int nbrow){
		String Driver;
		String Env;
		String type;
		String AttAlias;
		String oper;
		String operand;
		int nbrowto = Result2.getNumRow();
		// Row indices outside 0..rows-1, or an empty table, leave the selectors unchanged.
		if (nbrow < 0 || nbrowto <= 0 || (nbrow>nbrowto-1)) return;
		Driver = ((CellString)Result2.getCell(0,nbrow)).getText();
		Env = ((CellString)Result2.getCell(1,nbrow)).getText();
		type = ((CellString)Result2.getCell(2,nbrow)).getText();		
		AttAlias = ((CellString)Result2.getCell(3,nbrow)).getText();
		oper = ((CellString)Result2.getCell(4,nbrow)).getText();
		operand = ((CellString)Result2.getCell(5,nbrow)).getText();

		trace.println("selectCriteria ++++++++");

		trace.println("Driver   = "+Driver);
		trace.println("Env      = "+Env);
		trace.println("Type     = "+type);
		trace.println("AttAlias = "+AttAlias);
		trace.println("Operator = "+oper);
		trace.println("Operand  = "+operand);

		// Mirrors the itemStateChanged cascade by hand: each select is followed by a rebuild of
		// the next level, because a programmatic Choice.select raises no ItemEvent.
		this.Driver.select(Driver);
		buildDriverDefinition(Driver);
		this.Environment.select(Env);
		buildEnvironmentDefinition(Driver, Env);
		this.Object.select(type);
		buildAttributeForCurrentObject(type+":"+Driver);
		// Operator is set before buildValueForAttribute, which picks the card the operand is
		// written into.
		Attribute.select(AttAlias);
		Operator.select(oper);
		buildValueForAttribute(AttAlias);
		// The operand goes into whichever card buildValueForAttribute chose for this attribute.
		if(actuel2.equals("first")) {
			Values1.setText(operand);
		} else if(actuel2.equals("third")) {
			Values3.bt.select(operand);
		} else if(isAuthorizedAsHelp==false) {
			((Choice)Values2).select(operand);	
		} else {
			((CdpHelpValueComponent)Values2).bt.select(operand);
		}
	}

	
// Store all objects to be used.
	private void InitializeObjects() {
		// Rebuilt from scratch; each key is the type's leaf name plus ":" plus its source name,
		// for example "Part:DRV1". Null petypes leaves the map empty.
		idToObjects=new Hashtable();
		if (petypes != null) {
			for (int i = 0; i < petypes.length; i++) {
				String current_id = ((PELeaf)petypes[i]).getName();
				current_id+=":"+((PELeaf)petypes[i]).getFrom().getName();
				idToObjects.put(current_id,petypes[i]);
			}
		}
	}

	
	/**
	 * Fills Driver with the ids from dsd in their given order; the first becomes the selection.
	 */
	private void buildDataStructureDefinition(DataStructureDefinition dsd){
		
		String[] drivers_id=null;
		
		Driver.removeAll();

		drivers_id	= dsd.getDriverId();

		int j, maxJ;

		trace.println("  drivers_id.length="+drivers_id.length);

		for ( j = 0, maxJ = drivers_id.length; j < maxJ ; j++)
		{
			
			trace.println("  drivers_id["+j+"]="+drivers_id[j]);
		 	
		 	Driver.add(drivers_id[j]);
		  	
		}
		
	}


	
	/**
	 * Replaces the environment list with the environments dsd gives for driver_id; objects and
	 * attributes below are not rebuilt here.
	 */
	private void buildDriverDefinition(String driver_id){
		
		if(driver_id==null)
		{
			throw new NullPointerException("driver_id must not be null");
		}
		
		Environment.removeAll();

		trace.println("\t driver_id="+driver_id);
		
		if(dsd==null)
		{
			throw new NullPointerException("dsd must not be null");
		}
		
		String[] envs	= dsd.getEnvsFor(driver_id);
				
		int j, maxJ;

		trace.println("\tenvs.length="+envs.length);

		for ( j = 0, maxJ = envs.length; j < maxJ ; j++)
		{
			
			trace.println("\t  envs["+j+"]="+envs[j]);
		 	
		 	Environment.add(envs[j]);
		  	
		}
	}

	
	/**
	 * Replaces the object list for the driver and environment pair; the caller must rebuild
	 * attributes afterwards.
	 */
	private void buildEnvironmentDefinition(
			String driver_id, String env_id){
		
		if(driver_id==null)
		{
			throw new NullPointerException("driver_id must not be null");
		}
		
		if(env_id==null)
		{
			throw new NullPointerException("env_id must not be null");
		}
		
		
		Object.removeAll();
		
		if(dsd==null)
		{
			throw new NullPointerException("dsd must not be null");
		}
		
		String[] objs	= dsd.getObjectsFor(driver_id,env_id);
				
		int j, maxJ;

		trace.println("  objs.length="+objs.length);

		for ( j = 0, maxJ = objs.length; j < maxJ ; j++)
		{
			
			trace.println("  objs["+j+"]="+objs[j]);
		 	
		 	Object.add(objs[j]);
		  	
		}
	}

	
	/**
	 * Expects an "object:driver" key and fills Attribute and the alias map from the type's
	 * attributes in the selected environment.
	 */
	private void buildAttributeForCurrentObject(String requestedObject){
		
		PEAttribute[] attrs;

		PEType pet;
		
		trace.println("requestedObject:"+requestedObject, 25);
		
		// Both are cleared before the early returns, so an unknown key leaves an empty list, and
		// buildValueForAttribute then gets null and returns.
		Attribute.removeAll();
		currentObjectToAttribute.clear();
		
		if(requestedObject==null || requestedObject.length()==0){
			return;
		}
		
		pet = (PEType)idToObjects.get(requestedObject);
		if(pet == null) return;
		
		// Uses the Environment choice's current selection, not a parameter, so callers must select
		// the environment first.
		attrs	= pet.getAttributes(Environment.getSelectedItem());
				
		if(attrs!=null)
		{
			int j, maxJ;


			for ( j = 0, maxJ = attrs.length; j < maxJ ; j++)
			{
								
				try {
					// With a mask, attributes whose query visibility is 0 are left out, and the
					// others are inserted at the position given by their visibility value.
					if (MaskRequired == true) {
						trace.println("-MaskRequired getQueryVisibility="+attrs[j].getQueryVisibility(), 25);
						if(attrs[j].getQueryVisibility()!=0) {
							Attribute.insert(attrs[j].getAlias(), attrs[j].getQueryVisibility());
							// organise vector currentType
							currentObjectToAttribute.put(attrs[j].getAlias(), attrs[j]);
						}
					} else {
						// Without a mask every attribute is listed; a repeated alias overwrites
						// the earlier map entry.
						Attribute.add(attrs[j].getAlias());
						// organise vector currentType
						currentObjectToAttribute.put(attrs[j].getAlias(), attrs[j]);
					}
				} catch (Exception e) {e.printStackTrace();}
			  	
			}
		}	
			
			
		trace.println("hash.toString():"+currentObjectToAttribute.toString(), 25);
	}

	/**
	 * Picks the operand input for the attribute: authorized values win and fill the "second" card;
	 * otherwise help values fill the "third" card; otherwise the plain text field is shown.
	 */
	private void buildValueForAttribute(String requestedAttribute) {

		PEAttribute attrs;
		if(requestedAttribute==null || requestedAttribute.length()==0){
			return;
		}
		// An alias not present in the current map keeps the previous card and actuel2.
		attrs = (PEAttribute)currentObjectToAttribute.get(requestedAttribute);
		if (attrs ==null) {
			return;
		}
		String[] helpvalues =  attrs.getHelpValues();
		String[] authorizedvalues = attrs.getAuthorizedValues();
		if (authorizedvalues != null && authorizedvalues.length > 0) {
			if (isAuthorizedAsHelp) {
				((CdpHelpValueComponent)Values2).removeAll();
			} else {
				((Choice)Values2).removeAll();
			}

			for (int b = 0; b<authorizedvalues.length ; b++) {
				if (isAuthorizedAsHelp) {
					((CdpHelpValueComponent)Values2).add(authorizedvalues[b]);
				} else {
					((Choice)Values2).add(authorizedvalues[b]);
				}
			}
			valuesCard.show (valuesPanel,"second");
			actuel2="second";
			return;
		}
		if (helpvalues != null && helpvalues.length > 0) {
			Values3.removeAll();
			for (int b = 0; b<helpvalues.length ; b++) {
				Values3.add(helpvalues[b]);
			}
			valuesCard.show (valuesPanel,"third");
			actuel2="third";
			return;
		} 
		valuesCard.show(valuesPanel,"first");
		actuel2="first";
		return;
	}


		// Item selection

    public void itemStateChanged (ItemEvent itemevent)
    {
		// Changing one level rebuilds every level below it; changing Attribute only refreshes the
		// operand input.
		Object ob = itemevent.getSource ();

		if (ob == Driver)
		{   
	   buildDriverDefinition(Driver.getSelectedItem());
	   buildEnvironmentDefinition(Driver.getSelectedItem(), Environment.getSelectedItem());
	   
	   buildAttributeForCurrentObject(Object.getSelectedItem()+":"+Driver.getSelectedItem() );
	   
	   buildValueForAttribute( Attribute.getSelectedItem()) ;
	}
	// The environment list itself is kept; only objects and below are rebuilt.
	if (ob == Environment)
		{   
	   buildEnvironmentDefinition(Driver.getSelectedItem(), Environment.getSelectedItem());
	   
	   buildAttributeForCurrentObject(Object.getSelectedItem()+":"+Driver.getSelectedItem() );
	   
	   buildValueForAttribute( Attribute.getSelectedItem()) ;
	}
	if (ob == Object)
		{   
	   buildAttributeForCurrentObject(Object.getSelectedItem()+":"+Driver.getSelectedItem() );
	   
	   buildValueForAttribute( Attribute.getSelectedItem()) ;
	}
	if (ob == Attribute) {
	   buildValueForAttribute( Attribute.getSelectedItem()) ;
	}
    }

	   
		// Returns 'true' if user has canceled
	public boolean getCancel ()
	{
		// Same value as hasAborted.
		return abort;
	}

    public Insets getInsets ()
    {
	// Fixed margins that replace the container's own insets for the dialog.
	return new Insets (25, 15, 25, 15);
    }

	
	public void windowOpened (WindowEvent e) {
	}
	
	public void windowClosing (WindowEvent e) {
		// Closing the window counts as Cancel.
		abort = true;
		hide ();
	}
	
	public void windowClosed (WindowEvent e) {
	}
	
	public void windowIconified (WindowEvent e) {
	}
	
	public void windowDeiconified (WindowEvent e) {
	}
	
	public void windowActivated (WindowEvent e) {
	}
	
	public void windowDeactivated (WindowEvent e) {
	}



	/**
	 * Creates the selectors, the value cards, the result Sheet and the Add/Remove row, and assigns
	 * the component fields that the constructor's build calls rely on.
	 */
	private Panel buildExtendedpanel ()
    {

		Panel pnl_local;
		GridBagConstraints cnt;

		pnl_local = new Panel ();

		pnl_local.setLayout (new BorderLayout ());

		cnt = new GridBagConstraints ();


		// Objects creation

		Driver		= new Choice ();
		Driver.setForeground(Color.black);
		// Driver, Environment, Object and Attribute notify this instance on change; Operator has
		// no listener, since an operator change needs no rebuild.
		Driver.addItemListener (this);
		Environment	= new Choice ();
		Environment.setForeground(Color.black);
		Environment.addItemListener (this);
		Object		= new Choice ();
		Object.setForeground(Color.black);
		Object.addItemListener (this);
		Attribute	= new Choice ();
		Attribute.setForeground(Color.black);
		Attribute.addItemListener (this);
		Operator	= new Choice ();
		Operator.setForeground(Color.black);


		Values1	= new TextField (10);
		// Enter in this field reaches actionPerformed and is treated as Add.
		Values1.addActionListener (this);
		Values1.setForeground(Color.black);
		Values1.setBackground(Color.white);
		
// Value components: text field, list or help combo
		if(isAuthorizedAsHelp==false) {
			Values2		= new Choice ();
			((Choice)Values2).setForeground(Color.black);
		} else {
			Values2		= new CdpHelpValueComponent ();
		}
		
		Values3		= new CdpHelpValueComponent ();
		
		
		valuesPanel = new Panel();
		valuesCard = new CardLayout();
		valuesPanel.setLayout (valuesCard);
		// Text field above an empty label, in the same two-row grid getChoicePanel uses.
		Container cwk= new Panel();
		cwk.setLayout(new GridLayout(2,1));
		cwk.add(Values1);
		cwk.add(new Label(""));
		valuesPanel.add ("first",cwk);
		// The help component is added directly as the card; a Choice is wrapped like the text
		// field.
		if(isAuthorizedAsHelp) valuesPanel.add ("second",(CdpHelpValueComponent)Values2);
		else {
			 cwk= new Panel();
			cwk.setLayout(new GridLayout(2,1));
			cwk.add((Choice)Values2);
			cwk.add(new Label(""));
			valuesPanel.add ("second",cwk);
		}
		valuesPanel.add ("third",Values3);
		// Starts on the text-field card, and actuel2 records it.
		valuesCard.show(valuesPanel,"first");
		actuel2="first";
		
		// Layout

		Panel pnl_Up = new Panel ();

		// Six cells arranged by the 2 by 3 grid set below: three selectors in the first row, then
		// attribute, operator and the value cards.
		pnl_Up.add (Driver);
		pnl_Up.add (Environment);
		pnl_Up.add (Object);
		pnl_Up.add (getChoicePanel (Attribute));
		pnl_Up.add (getChoicePanel (Operator));
		pnl_Up.add (valuesPanel);

		// Layout modifiers

		pnl_Up.setLayout (new GridLayout (2,3));


//Column naming
				    
			

		Result2 = new Sheet ( 0,0);
		Result2.setMultiSelect (false);
		Result2.unsetModeLight();
		Result2.setGridFormat( 0 );
		Result2.setSelectionMode( 1 );
		Result2.setLineTitleVisible (false);
		// Row clicks arrive in actionPerformed with the command "Selection2".
		Result2.addActionListener (this);
		
		// Columns are added in the order whose indices 0 to 5 all other methods use.
		Result2.addColumn();
		((CellString)Result2.getTitleColumn(0)).setText(Str_Driver);

		Result2.addColumn();
		((CellString)Result2.getTitleColumn(1)).setText(Str_Environment);

		Result2.addColumn();
		((CellString)Result2.getTitleColumn(2)).setText(Str_Object);

		Result2.addColumn();
		((CellString)Result2.getTitleColumn(3)).setText(Str_Attribute_Alias);
		
		Result2.addColumn();
		((CellString)Result2.getTitleColumn(4)).setText(Str_Operator);

		
		Result2.addColumn();
		((CellString)Result2.getTitleColumn(5)).setText(Str_Operand);


		// Buttons (on the right)

		Container pnl_L_bt = new Panel ();
		FlowLayout fl = new FlowLayout (FlowLayout.RIGHT);

		pnl_L_bt.setLayout (fl);
		bAdd		= new CdpButton (Str_Add);
		bAdd.setForeground(Color.black);
		bAdd.addActionListener (this);

		bRemove		= new CdpButton (Str_Remove);
		bRemove.addActionListener (this);
		bRemove.setForeground(Color.black);

		bRemoveAll		= new CdpButton (Str_Remove_All);
		bRemoveAll.addActionListener (this);
		bRemoveAll.setForeground(Color.black);

		FlowLayout fl2 = new FlowLayout (FlowLayout.RIGHT,10,10);
		Container LastLigneClassOwner =  new Panel();
		LastLigneClassOwner.add(bAdd);
		LastLigneClassOwner.add(bRemove);
		LastLigneClassOwner.add(bRemoveAll);
		LastLigneClassOwner.setLayout(fl2);

		
	    // Save / Load / 

		Container LastLigneClass =  new Panel();

		
		// With save/load the Add/Remove row sits in a grid-bag cell at column 3, anchored west;
		// otherwise the row panel is used as is.
		if (saveLoadRequired) {
			GridBagLayout gb = new GridBagLayout ();
			LastLigneClass.setLayout(gb);
			buildConstraints (cnt, 3, 0, 1, 1, 100, 0);
			cnt.insets = new Insets (0, 10, 0, 0);
			cnt.fill  = GridBagConstraints.NONE;
			cnt.anchor = GridBagConstraints.WEST ;
			gb.setConstraints (LastLigneClassOwner,cnt);
			LastLigneClass.add(LastLigneClassOwner);
		} else { 
			LastLigneClass = LastLigneClassOwner;
		}

		pnl_local.add ("North", pnl_Up);

		pnl_local.add ("Center", Result2);
		pnl_local.add ("South", LastLigneClass);
		return (pnl_local);
	}

	/**
	 * Stacks a choice over an empty label in a two-row grid.
	 */
	private Panel getChoicePanel(Choice ch) {
		Panel temp = new Panel();
		temp.setLayout(new GridLayout(2,1));
		temp.add(ch);
		Label label = new Label("");
		temp.add(label);
		return temp;
	}

	/**
	 * Writes this driver's rows after the nbrowOthers rows of other drivers and updates Count;
	 * with 2 others and 3 rows, indices 2, 3 and 4 are written and Count becomes "5".
	 */
	private void saveValues() {
		trace.println("saveValues");
		if (dsm==null) {
			dsm = (DataSettingManager)DataGlobalDirectoryServer.get("DataSettingManager");
		}
		
		String root=DSMroot;
		int nbrow = Result2.getNumRow();
		trace.println("\tnbrow to save="+nbrow);
		int nbrowSaved = nbrowOthers; // rows of the other drivers
		if(nbrowSaved<0) nbrowSaved=0;
		trace.println("\tnbrowSaved 1="+nbrowSaved);

		// Reused for every row; saveCriteriaInDSM reads it at once, before the next row overwrites
		// it.
		String str[] = new String[6];
		for (int i=0;i<nbrow;i++) {
			CellString cs9 = (CellString)Result2.getCell(0,i);
			CellString cs10 = (CellString)Result2.getCell(1,i);
			CellString cs11 = (CellString)Result2.getCell(2,i);
			CellString cs12 = (CellString)Result2.getCell(3,i);
			CellString cs13 = (CellString)Result2.getCell(4,i);
			CellString cs14 = (CellString)Result2.getCell(5,i);
			str[0] = cs9.getText();
			str[1] = cs10.getText();
			str[2] = cs11.getText();
			str[3] = cs12.getText();
			str[4] = cs13.getText();
			str[5] = cs14.getText();
			
			saveCriteriaInDSM(str,i+nbrowSaved);
		}
		nbrowSaved += nbrow;
		trace.println("\tnbrowSaved 2="+nbrowSaved);

		// Keys at indices beyond the new Count stay in the manager, but readers stop at Count.
		dsm.set(root+"Count",new Integer(nbrowSaved).toString());
	}

	/**
	 * Writes the six fields under the row index, for example the key
	 * "CDP.ExtendedSelection.Criteria.3.Driver"; the joined string only goes to the trace.
	 */
	private void saveCriteriaInDSM(String[] str, int nbrow) {
		String all = str[0]+":"+str[1]+":"+str[2]+":"+str[3]+":"+str[4]+":"+str[5];
		trace.println("Criteria save["+nbrow+"]="+all);		
		
		String root=DSMroot;
		dsm.set(root+nbrow+".Driver", str[0]);
		dsm.set(root+nbrow+".Env", str[1]);
		dsm.set(root+nbrow+".Type", str[2]);		
		dsm.set(root+nbrow+".AttAlias", str[3]);
		dsm.set(root+nbrow+".Operator", str[4]);
		dsm.set(root+nbrow+".Operand", str[5]);
	}
	
	/**
	 * Reads the six fields of one stored row in column order; dsm must already be loaded, which
	 * getCountSavedValues ensures before preValuate calls this.
	 */
	private String[] getCriteriaInDSM(int nbrow) {
		String ret[] = new String[6]; 
		
		String root=DSMroot;
		String tmp_ret = null;
		ret[0] = dsm.get(root+nbrow+".Driver");
		ret[1] = dsm.get(root+nbrow+".Env");
		ret[2] = dsm.get(root+nbrow+".Type");
		ret[3] = dsm.get(root+nbrow+".AttAlias");
		ret[4] = dsm.get(root+nbrow+".Operator");
		ret[5] = dsm.get(root+nbrow+".Operand");

		tmp_ret = ret[0]+":"+ret[1]+":"+ret[2]+":"+ret[3]+":"+ret[4]+":"+ret[5];
		trace.println("Criteria get["+nbrow+"] ="+tmp_ret);		

		return ret;
	}
	
	/**
	 * Returns -1 when no Count is stored or it is empty, and 0 when it does not parse as an
	 * integer.
	 */
	private int getCountSavedValues() {
		
		trace.println("getCountSavedValues");
		if (dsm==null) {
			dsm = (DataSettingManager)DataGlobalDirectoryServer.get("DataSettingManager");
		}
		
		String root=DSMroot;
		int nbrow=0;
		String str = dsm.get(root+"Count");
		
		if(str==null || str.length()==0) {
			return -1;
		}		
		try {
			nbrow = (new Integer(str)).intValue();
		} catch (Exception e) {
			trace.println("Not able to get "+root+".Count");
			e.printStackTrace();
			nbrow=0;
		}
		trace.println("\tnbrow="+nbrow);
		return nbrow;
	}

	/**
	 * Restores this driver's stored rows into the table and the vector, and rewrites the other
	 * drivers' rows compactly. With stored rows A, B, A and driver A, the table gets both A rows,
	 * B is rewritten at index 0 with Count 1, and saveValues then writes the A rows at 1 and 2
	 * with Count 3.
	 */
	private void preValuate() {
		trace.println("prevaluate");

		if (dsm==null) {
			dsm = (DataSettingManager)DataGlobalDirectoryServer.get("DataSettingManager");
		}
				
		String root=DSMroot;

		int nbrow = getCountSavedValues();
		trace.println("\tnbrow="+nbrow);
		// With no stored Count, nothing is restored and nothing is rewritten.
		if(nbrow<0) return;
		Vector qrySaved = new Vector();
		int nbrowSaved = nbrow;
		nbrow=0;
		
		String driver;
		String env;
		String type;
		String attr;
		String op;
		String operand;

		trace.println("v_query_criteria before loop="+v_query_criteria.size());
		for(int i=0;i<nbrowSaved;i++) {
			String[] qry = getCriteriaInDSM(i);
			driver = qry[0]; 
			env = qry[1];
			type = qry[2];
			attr = qry[3];
			op	= qry[4];
			operand = qry[5];
			
			// The stored driver is compared with this dialog's driver; only matching rows are
			// shown.
			if(driver.equals(driver_name)) {

				Result2.addRow();
				Result2.setCell(0,nbrow,new CellString(driver));
				Result2.setCell(1,nbrow,new CellString(env));
				Result2.setCell(2,nbrow,new CellString(type));
				Result2.setCell(3,nbrow,new CellString(attr));
				Result2.setCell(4,nbrow,new CellString(op));
				Result2.setCell(5,nbrow,new CellString(operand));
	

				// Rebuilds the cascade for the stored row so that the alias map holds this row's
				// attributes before GetSelectedAttribute(attr) is called.
				buildDriverDefinition(driver);
				// Selected before the object rebuild because buildAttributeForCurrentObject reads
				// the selected environment.
				Environment.select(env);
		
				buildEnvironmentDefinition(driver, env);
		
				buildAttributeForCurrentObject(type+":"+driver);
		
				buildValueForAttribute(attr);

				// Fill in the changes


				PEType pt = GetSelectedType(type+":"+driver);

				String opTemp="";
				// The stored operator is the localized label, so it is mapped back to the fixed
				// word.
				if(op.equals(str_contain)) opTemp = "Contains";
				if(op.equals(str_equal)) opTemp = "Equals";
				
				
				ElementOfQuery eoq = new ElementOfQuery(GetSelectedAttribute(attr),opTemp,operand);

				v_query_criteria.addElement( new CdpCriteriaElement(pt,eoq) );

				nbrow++;
			} else {
				// Rows of other drivers are kept in their stored order for rewriting.
				qrySaved.addElement(qry);
			}
		}
		// rewrite the saved qry to be saved.
		nbrowSaved = qrySaved.size();
		// Written at indices from 0 upward, overwriting their old slots.
		for (int i=0;i<nbrowSaved;i++) {
			saveCriteriaInDSM((String[])qrySaved.elementAt(i),i);
		}
		dsm.set(root+"Count",new Integer(nbrowSaved).toString());
		// Records where this driver's rows begin, for every later saveValues.
		nbrowOthers = nbrowSaved;
		// Writes the restored rows back immediately after the others, so the store stays complete
		// even if the dialog is cancelled.
		saveValues(); // this driver's rows stay saved, after the others, until OK

		trace.println("\tnbrow="+nbrowSaved+" for other drivers");
		Result2.preferredLayout();
		Result2.refresh();
		
		nbrow = v_query_criteria.size();
		trace.println("\tnbrow displayed="+nbrow);
		// Selecting the last restored row makes the selectors show it.
		if ( nbrow>0 ) {
			selectCriteria(nbrow-1);
		}
	}

	/**
	 * Groups row indices by environment (column 1) into two parallel vectors and only writes them
	 * to the trace; it changes no table or criteria state.
	 */
	public void trie() {
		Vector vTemp = new Vector();
		Vector vTemp2 = new Vector();
		int nbrownotDeleted = Result2.getNumRow();
		vTemp.addElement(((CellString)Result2.getCell(1,0)).getText());
		trace.println("_____________env "+((CellString)Result2.getCell(1,0)).getText());
		vTemp2.addElement(new Integer(0));
		for(int i=1;i<nbrownotDeleted;i++){
			String tempi = ((CellString)Result2.getCell(1,i)).getText();
			trace.println("____tempi :"+tempi);
			if(!vTemp.contains(tempi)) {
				vTemp.addElement (tempi);
				vTemp2.addElement(new Integer(i));
			} else {
				vTemp.insertElementAt(tempi,vTemp.indexOf(tempi));
				vTemp2.insertElementAt(new Integer(i),vTemp.indexOf(tempi)+1);
			}
		}
	
		trace.println("_________"+vTemp.toString());
		trace.println("_________"+vTemp2.toString());

	}
	
	/**
	 * Sorts the strings in c between left and right, both inclusive, in place by compareTo, using
	 * a quicksort with the middle element as pivot.
	 */
	public void sortBy(Vector c, int left, int right) {
		int origLeft = left;
		int origRight = right;
		// Ranges of one element or empty ranges return at once.
		if(right>left) { // if more than one element
			String midVal = (String)c.elementAt((left + right) / 2);
			// The scans stop at origRight and origLeft so they never leave the range; equal
			// elements are swapped, and both indices still move past them.
			while(left <= right) {
				while(left < origRight && ((String)c.elementAt(left)).compareTo(midVal) < 0) left++;
				while(right > origLeft && ((String)c.elementAt(right)).compareTo(midVal) > 0) right--;
				if(left <= right) {
					swap(c, left, right);
					left++;
					right--;
				}
			}
			// Recurses on the part left of the crossing point and the part right of it.
			if (origLeft < right)
				sortBy(c, origLeft, right);
			if (left < origRight)
				sortBy(c,left, origRight);
		}
	}
	
	/**
	 * Exchanges two positions in the vector.
	 */
	private static void swap(Vector c, int i, int j) {
		Object o = c.elementAt(i);
		c.setElementAt(c.elementAt(j), i);
		c.setElementAt(o, j);
	}

	/**
	 * Turns a row index given as text into a "type;attr;op;operand;;" line for Save; non-numeric
	 * text makes new Integer throw NumberFormatException.
	 */
	public String addQry(String str){
		Integer myInt = new Integer(str);
		int nbrow = myInt.intValue();
		String type;
		String temp="";
		String attr;
		String op;
		String operand;
		type= ((CellString)Result2.getCell(2,nbrow)).getText();
		attr= ((CellString)Result2.getCell(3,nbrow)).getText();
		op= ((CellString)Result2.getCell(4,nbrow)).getText();
		operand= ((CellString)Result2.getCell(5,nbrow)).getText();
		trace.println("= :"+type+";"+attr+";"+op+";"+operand+";;");
		// Selecting the row loads its object's alias map, so the lookup below can find the
		// attribute.
		selectCriteria(nbrow); // the row's attributes
		// When the alias is known, its name is written with everything up to the first dot
		// removed; "Part.name" becomes "name", and a name without a dot is kept whole.
		if(GetSelectedAttribute(attr)!=null) { // use the attribute name without its prefix
			String attr2 = GetSelectedAttribute(attr).getName();
			trace.println("attr2 :"+attr2);
			String attr3 = attr2.substring(attr2.indexOf(".")+1,attr2.length());
			trace.println("attr3 :"+attr3);
			attr = attr3;
		}
		temp+=type+";"+attr+";"+op+";"+operand+";;";
		trace.println("_______FIN qry :"+temp);
		return temp;
	}

	/**
	 * Parses text in the Save format and replaces the table and the vector with its criteria; null
	 * or empty text leaves both untouched.
	 */
	public void getQry(String myQry){
		if ((myQry != null) && (myQry.length() != 0)){
			v_query_criteria.removeAllElements();
			Result2.removeAllRows();
			// Each "#" starts a group: a header line followed by criteria lines and "OR" lines.
			StringTokenizer st = new StringTokenizer(myQry,"#"); // Separated by keyword string: #CDP.CATCON.Environment.Object
			String temp;
			String str;
			String envx="";
			while (st.hasMoreTokens()) {
				temp = st.nextToken(); // Info container
				trace.println("___________temp :"+temp);

				StringTokenizer st2 = new StringTokenizer(temp,"\n"); // one entry per line
				while (st2.hasMoreTokens()) {
					str = st2.nextToken(); // String pour chaque cas.
					trace.println("___________line :"+str);
					// "CDP.CATCON." is 11 characters, so the header "CDP.CATCON.E1.Part" yields
					// the environment "E1", the text up to the last dot.
					if (str.startsWith("CDP.")) { //filtre 1
						envx = str.substring(11,str.lastIndexOf("."));
						trace.println("env :"+envx);
					} else if (!str.equals("OR")){ // filtre 2 (ne prend pas en compte le OR)
						// From "Part;name;Equals;abc;;" the object type is "Part" and attr becomes
						// "name;Equals;abc;;".
						String objname = str.substring(0,str.indexOf(";"));
						String attr = str.substring(str.indexOf(";")+1,str.length());
						String att = attr.substring(0,attr.indexOf(";"));
						// Find the alias of the stored attribute name
						PEType pt=null;
						String tmpName;
						// Matches petypes by leaf name only, ignoring the driver; the last match
						// wins.
						for(int i=0;i<petypes.length;i++) {
							tmpName=((PELeaf)petypes[i]).getName();
							if(tmpName.equals(objname)) {
								pt = petypes[i];
							}
						}
						if(pt!=null) {
							PEAttribute [] tmpHash = pt.getAttributes(envx);
							for(int b=0;b<tmpHash.length;b++) {
								// Compares the stored name with each attribute name after its
								// first dot, the same form addQry writes, and replaces it with
								// that attribute's alias.
								if(tmpHash[b].getName().substring(tmpHash[b].getName().indexOf(".")+1,tmpHash[b].getName().length()).equals(att)) {
									att = tmpHash[b].getAlias();
								}
							}
						}
						
						String operator=attr.substring(attr.indexOf(";")+1,attr.length());
						String op = operator.substring(0,operator.indexOf(";"));
						String str2 = operator.substring(operator.indexOf(";")+1,operator.length());
						String operand;
						// Lines cut at the end of the file, such as "Part;name;Equals;abc", have
						// no ";" after the operand, so the rest of the line is taken.
						if(str2.indexOf(";")!=-1) operand = str2.substring(0,str2.indexOf(";")); // autres criteres apres
						else operand = str2;
						int nbrow = Result2.getNumRow();
						Result2.addRow();
						// The driver column always gets this dialog's driver, whatever the file
						// was saved from.
						CellString cs9 = new CellString(driver_name);
						Result2.setCell(0,nbrow,cs9);
						CellString cs10 = new CellString(envx);
						Result2.setCell(1,nbrow,cs10);
						CellString cs11 = new CellString(objname);
						Result2.setCell(2,nbrow,cs11);
						CellString cs12 = new CellString(att);
						Result2.setCell(3,nbrow,cs12);
						CellString cs13 = new CellString(op);
						Result2.setCell(4,nbrow,cs13);
						CellString cs14 = new CellString(operand);
						Result2.setCell(5,nbrow,cs14);
						Result2.preferredLayout();
						Result2.refresh();

				// Fill in the changes

						PEType pt1 = GetSelectedType(objname+":"+driver_name);
						// Loads the row into the selectors, which fills the alias map used by the
						// next lookup.
						selectCriteria(nbrow); // the row's attributes
						PEAttribute pa=GetSelectedAttribute(att); // alias may be missing
						
							// An alias not found in the map is replaced by a placeholder attribute
							// built with pt1, so the criterion can still be created.
							if (pa==null) pa = new PEAttribute(".","",pt1,0);
						String opStr = "";
						// The operator in the file is the localized label that Save wrote; a label
						// in another language leaves opStr empty.
						if(op.equals(str_contain)) opStr = "Contains";
						if(op.equals(str_equal)) opStr = "Equals";
						ElementOfQuery eoq = new ElementOfQuery(pa,opStr,operand);
					
						// Appended at the same index as the row just added, keeping the table and
						// the vector aligned.
						v_query_criteria.addElement( new CdpCriteriaElement(pt1,eoq) );
							}				
				}
			}	
		}
		}

}
