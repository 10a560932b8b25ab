package com.lanvebex.CAAPortalBaseApps.CDPSelectUnder;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the SelectUnder dialogs, keyed by driver name
 * (CdpSelProperties.properties: <driver>.QueryMask, <driver>.SaveLoad,
 * <driver>.AuthValuesTypeName).
 **/
public class CdpSelProperties
{
    private Properties prop = new Properties();

    public CdpSelProperties()
    {
        // Without the resource, prop.load fails on a null stream and the error is only printed;
        // prop stays empty, so every flag is false and the type name is null.
        try {
            InputStream in = getClass().getResourceAsStream("CdpSelProperties.properties");
            prop.load(in);
            in.close();
        } catch (Exception e) {e.printStackTrace();}
    }

    // true when only the attributes of the query mask are shown
    public boolean isQueryMask(String driver)
    {
        // Only the exact string "true" turns the flag on; a missing key or any other value gives
        // false.
        return "true".equals(prop.getProperty(driver+".QueryMask"));
    }

    // true when the criteria may be saved to and loaded from a .qry file
    public boolean isSaveLoad(String driver)
    {
        return "true".equals(prop.getProperty(driver+".SaveLoad"));
    }

    // name of the type on which the authorized values are selected
    public String getAuthValuesTypeName(String driver)
    {
        return prop.getProperty(driver+".AuthValuesTypeName");
    }
}
