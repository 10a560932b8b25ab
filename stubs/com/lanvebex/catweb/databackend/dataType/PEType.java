// Stand-in for the CATWeb portal's PEType: the portal framework can't be had here.
package com.lanvebex.catweb.databackend.dataType;

import java.util.Hashtable;

/**
 * Type of objects, with its attributes in each environment.
 **/
public class PEType
{
    private Hashtable attributes = new Hashtable();

    public void setAttributes(String env, PEAttribute[] attrs)
    {
        attributes.put(env, attrs);
    }

    // null when the type has no attributes in that environment
    public PEAttribute[] getAttributes(String env)
    {
        return (PEAttribute[])attributes.get(env);
    }
}
