// Stand-in for the CATWeb portal's QueryServices: the portal framework can't be had here.
package com.lanvebex.catweb.databackend.resourcemanager;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Query services: saves a query's text to a file.
 **/
public class QueryServices
{
    public void saveQuery(String path, String text)
    {
        try {
            FileWriter out = new FileWriter(path);
            out.write(text);
            out.close();
        } catch (IOException e) {e.printStackTrace();}
    }
}
