package com.lanvebex.CAAPortalBaseApps.CDPSelectUnder;

import com.lanvebex.catweb.base.util.Trace;

/**
 * SelectUnder driver: hands out the one Trace and the one
 * CdpSelProperties that the dialogs of the package share.
 **/
public class CdpSelectUnderDriver
{
    private static Trace trace = new Trace();
    /**
     * The file is read once, when this class is first used, and every dialog then sees the same
     * flags.
     */
    private static CdpSelProperties properties = new CdpSelProperties();

    public static Trace getTrace() { return trace; }

    public static CdpSelProperties getProperties() { return properties; }
}
