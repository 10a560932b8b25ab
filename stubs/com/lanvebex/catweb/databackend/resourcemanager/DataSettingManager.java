// Stand-in for the CATWeb portal's DataSettingManager: the portal framework can't be had here.
package com.lanvebex.catweb.databackend.resourcemanager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * User settings, kept in the properties file it is given.
 **/
public class DataSettingManager
{
    private File file;
    private Properties settings = new Properties();

    public DataSettingManager(String path) throws IOException
    {
        file = new File(path);
        if (file.exists()) {
            FileInputStream in = new FileInputStream(file);
            settings.load(in);
            in.close();
        }
    }

    // null when unset
    public String get(String key)
    {
        return settings.getProperty(key);
    }

    public void set(String key, String value)
    {
        settings.setProperty(key, value);
        try {
            FileOutputStream out = new FileOutputStream(file);
            settings.store(out, "CATWeb settings");
            out.close();
        } catch (IOException e) {e.printStackTrace();}
    }
}
