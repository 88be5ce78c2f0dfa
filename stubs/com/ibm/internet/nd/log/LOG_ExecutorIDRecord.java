package com.ibm.internet.nd.log;

//
//------------------------------------------------------------------
//
//   Class           LOG_ExecutorIDRecord
//
//   Description:    STAND-IN for the dispatcher's log package: the executor
//                   that the records after it report on.
//                      ExecutorID <nfa> <numClusters>
//
//------------------------------------------------------------------
public class LOG_ExecutorIDRecord extends LOG_Record
{
    String strNFA;
    int    iNumClusters;

    LOG_ExecutorIDRecord (String[] astrFields)
    {
        strNFA       = astrFields[1];
        iNumClusters = Integer.parseInt (astrFields[2]);
    }

    public String getNFA()          { return strNFA; }
    public int    getNumClusters()  { return iNumClusters; }
}
