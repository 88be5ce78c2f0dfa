package com.ibm.internet.nd.log;

//
//------------------------------------------------------------------
//
//   Class           LOG_TimeStampRecord
//
//   Description:    STAND-IN for the dispatcher's log package: the time
//                   stamp that opens a block of the log.
//                      TimeStamp <milliseconds since 1970-01-01 UTC>
//
//------------------------------------------------------------------
public class LOG_TimeStampRecord extends LOG_Record
{
    long lTimeStamp;

    LOG_TimeStampRecord (String[] astrFields)
    {
        lTimeStamp = Long.parseLong (astrFields[1]);
    }

    public long getTimeStamp()  { return lTimeStamp; }
}
