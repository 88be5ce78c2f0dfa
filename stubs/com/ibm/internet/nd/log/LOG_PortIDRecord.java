package com.ibm.internet.nd.log;

//
//------------------------------------------------------------------
//
//   Class           LOG_PortIDRecord
//
//   Description:    STAND-IN for the dispatcher's log package: the port
//                   that the server reports after it are for.
//                      PortID <portNumber> <numServers>
//
//------------------------------------------------------------------
public class LOG_PortIDRecord extends LOG_Record
{
    int iPortNumber;
    int iNumServers;

    LOG_PortIDRecord (String[] astrFields)
    {
        iPortNumber = Integer.parseInt (astrFields[1]);
        iNumServers = Integer.parseInt (astrFields[2]);
    }

    public int getPortNumber()  { return iPortNumber; }
    public int getNumServers()  { return iNumServers; }
}
