package com.ibm.internet.nd.log;

//
//------------------------------------------------------------------
//
//   Class           LOG_ClusterIDRecord
//
//   Description:    STAND-IN for the dispatcher's log package: the cluster
//                   that the records after it report on.
//                      ClusterID <ipAddress> <numPorts>
//
//------------------------------------------------------------------
public class LOG_ClusterIDRecord extends LOG_Record
{
    String strIPAddress;
    int    iNumPorts;

    LOG_ClusterIDRecord (String[] astrFields)
    {
        strIPAddress = astrFields[1];
        iNumPorts    = Integer.parseInt (astrFields[2]);
    }

    public String getIPAddress()  { return strIPAddress; }
    public int    getNumPorts()   { return iNumPorts; }
}
