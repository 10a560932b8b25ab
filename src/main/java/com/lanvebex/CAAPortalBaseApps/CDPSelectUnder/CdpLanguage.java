/*
 * Serves the dialogs' display strings by key from one bundle loaded at class initialization; an
 * unknown key throws MissingResourceException.
 */
package com.lanvebex.CAAPortalBaseApps.CDPSelectUnder;

import java.util.ResourceBundle;

/**
 * Strings shown by the SelectUnder dialogs (CdpLanguage.properties).
 **/
public class CdpLanguage
{
    private static ResourceBundle widgets = ResourceBundle.getBundle("com.lanvebex.CAAPortalBaseApps.CDPSelectUnder.CdpLanguage");

    public static String getWidgetsString(String key)
    {
        return widgets.getString(key);
    }
}
