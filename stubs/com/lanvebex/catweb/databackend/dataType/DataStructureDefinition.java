// Stand-in for the CATWeb portal's DataStructureDefinition: the portal framework can't be had here.
package com.lanvebex.catweb.databackend.dataType;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The drivers, their environments and the object types of each environment,
 * in the order they were added.
 **/
public class DataStructureDefinition
{
    private Vector drivers = new Vector();
    private Hashtable envs = new Hashtable();      // driver -> Vector of environments
    private Hashtable objects = new Hashtable();   // driver/environment -> Vector of objects

    public void addObject(String driver, String env, String object)
    {
        Vector v = (Vector)envs.get(driver);
        if (v == null) {
            drivers.addElement(driver);
            v = new Vector();
            envs.put(driver, v);
        }
        if (!v.contains(env)) v.addElement(env);
        v = (Vector)objects.get(driver + "/" + env);
        if (v == null) {
            v = new Vector();
            objects.put(driver + "/" + env, v);
        }
        v.addElement(object);
    }

    public String[] getDriverId()
    {
        return toArray(drivers);
    }

    public String[] getEnvsFor(String driver)
    {
        return toArray((Vector)envs.get(driver));
    }

    public String[] getObjectsFor(String driver, String env)
    {
        return toArray((Vector)objects.get(driver + "/" + env));
    }

    private static String[] toArray(Vector v)
    {
        String[] s = new String[v == null ? 0 : v.size()];
        if (v != null) v.copyInto(s);
        return s;
    }
}
