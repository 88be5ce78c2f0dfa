/*
 * Fills one server report from the blank-separated fields of a log line; a non-integer count
 * throws NumberFormatException, and any flag other than "true" (ignoring case) becomes false.
 */
package com.ibm.internet.nd.log;

//
//------------------------------------------------------------------
//
//   Class           LOG_ServerReportRecord
//
//   Description:    STAND-IN for the dispatcher's log package: one server's
//                   report.
//                      ServerReport <serverId> <ipAddress> <weight>
//                                   <totalConnections> <activeConnections>
//                                   <portLoad> <systemLoad>
//                                   <hasPortLoad> <hasSystemLoad>
//
//------------------------------------------------------------------
public class LOG_ServerReportRecord extends LOG_Record
{
    String  strServerId;
    String  strIPAddress;
    int     iWeight;
    int     iTotalConnections;
    int     iActiveConnections;
    int     iPortLoad;
    int     iSystemLoad;
    boolean bHasPortLoad;
    boolean bHasSystemLoad;

    LOG_ServerReportRecord (String[] astrFields)
    {
        strServerId        = astrFields[1];
        strIPAddress       = astrFields[2];
        iWeight            = Integer.parseInt (astrFields[3]);
        iTotalConnections  = Integer.parseInt (astrFields[4]);
        iActiveConnections = Integer.parseInt (astrFields[5]);
        iPortLoad          = Integer.parseInt (astrFields[6]);
        iSystemLoad        = Integer.parseInt (astrFields[7]);
        bHasPortLoad       = Boolean.parseBoolean (astrFields[8]);
        bHasSystemLoad     = Boolean.parseBoolean (astrFields[9]);
    }

    public String  getServerId()           { return strServerId; }
    public String  getIPAddress()          { return strIPAddress; }
    public int     getWeight()             { return iWeight; }
    public int     getTotalConnections()   { return iTotalConnections; }
    public int     getActiveConnections()  { return iActiveConnections; }
    public int     getPortLoad()           { return iPortLoad; }
    public int     getSystemLoad()         { return iSystemLoad; }
    public boolean getHasPortLoad()        { return bHasPortLoad; }
    public boolean getHasSystemLoad()      { return bHasSystemLoad; }
}
