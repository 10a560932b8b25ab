package com.lanvebex.CAAPortalBaseApps.CDPServices;

import com.lanvebex.catweb.base.awt.CATOvalButton;

/**
 * Push button of the CDP applications: a CATWeb oval button
 * made with its label.
 **/
public class CdpButton extends CATOvalButton
{
    public CdpButton(String label)
    {
        super(label);
    }
}
