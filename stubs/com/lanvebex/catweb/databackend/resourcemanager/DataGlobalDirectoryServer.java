// Stand-in for the CATWeb portal's DataGlobalDirectoryServer: the portal framework can't be had here.
package com.lanvebex.catweb.databackend.resourcemanager;

import java.util.Hashtable;

/**
 * Directory of the portal's services, by name.
 **/
public class DataGlobalDirectoryServer
{
    private static Hashtable services = new Hashtable();

    public static Object get(String name)
    {
        return services.get(name);
    }

    public static void put(String name, Object service)
    {
        services.put(name, service);
    }
}
