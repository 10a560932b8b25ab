package com.lanvebex.CAAPortalBaseApps.CDPSelectUnder;

import com.lanvebex.catweb.databackend.dataType.ElementOfQuery;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PEType;

/**
 * Specific class to hold a query criteria attribute:
 * a PEType, whose complete typeName is built as 'typeName:driverName',
 * associated with an ElementOfQuery on one of the type's attributes.
 **/
public class CdpCriteriaElement
{	
	private PEType type;
    private ElementOfQuery eof;
   
    /*
     * This constructor build a query criteria attribute
     * 
     * @param pt instance of the query criteria PEType 
     * @param eof instance of the query criteria ElementOfQuery (PEAttribute,"Equals",value)
     **/
    public CdpCriteriaElement(PEType pt, ElementOfQuery eof)

    {	
        this.type         = pt;
        this.eof          = eof;
    }
    
    /**
     * Builds the 'typeName:driverName' key from the leaf name and its source's name. For example,
     * leaf "T" from driver "D" gives "T:D". The type must be a PELeaf, otherwise the cast throws.
     */
    public String getTypeName()
    {
        return ((PELeaf)type).getName()+":"+((PELeaf)type).getFrom().getName();
    }
    
    public PEType getType() { return type; }
    
    public ElementOfQuery getElementOfQuery() { return eof; }
    

}
