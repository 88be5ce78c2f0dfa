package com.ibm.internet.nd.log;

//
//------------------------------------------------------------------
//
//   Class           LOG_Record
//
//   Description:    STAND-IN for the dispatcher's log package, which can't
//                   be had here: the base of all records that LOG_Reader
//                   returns. Each record is built from the fields of one
//                   line of the log (see LOG_Reader for the format).
//
//------------------------------------------------------------------
public abstract class LOG_Record
{
}
