// Stand-in for the CATWeb portal's ElementOfQuery: the portal framework can't be had here.
package com.lanvebex.catweb.databackend.dataType;

/**
 * One condition of a query: attribute, operator ("Equals", "Contains"), value.
 **/
public class ElementOfQuery
{
    private PEAttribute attribute;
    private String operator;
    private String value;

    public ElementOfQuery(PEAttribute attribute, String operator, String value)
    {
        this.attribute = attribute;
        this.operator = operator;
        this.value = value;
    }

    public PEAttribute getAttribute() { return attribute; }

    public String getOperator() { return operator; }

    public String getValue() { return value; }
}
