// Stand-in for the CATWeb portal's PEAttribute: the portal framework can't be had here.
package com.lanvebex.catweb.databackend.dataType;

/**
 * Attribute of a type: its name (prefixed, as Part.V_name), its alias,
 * its query visibility (0: hidden under a query mask, else its position),
 * its authorized values and its help values (null when none).
 **/
public class PEAttribute
{
    private String name;
    private String alias;
    private PEType type;
    private int queryVisibility;
    private String[] authorizedValues = null;
    private String[] helpValues = null;

    public PEAttribute(String name, String alias, PEType type, int queryVisibility)
    {
        this.name = name;
        this.alias = alias;
        this.type = type;
        this.queryVisibility = queryVisibility;
    }

    public String getName() { return name; }

    public String getAlias() { return alias; }

    public int getQueryVisibility() { return queryVisibility; }

    public String[] getAuthorizedValues() { return authorizedValues; }

    public void setAuthorizedValues(String[] values) { authorizedValues = values; }

    public String[] getHelpValues() { return helpValues; }

    public void setHelpValues(String[] values) { helpValues = values; }
}
