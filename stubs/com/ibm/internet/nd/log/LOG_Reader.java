package com.ibm.internet.nd.log;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//
//------------------------------------------------------------------
//
//   Class           LOG_Reader
//
//   Description:    STAND-IN for the dispatcher's log package, which can't
//                   be had here. It reads a plain-text log of its own:
//
//                   Every file of the folder is read, in name order, as one
//                   stream of records, one record a line: the record's kind,
//                   then its values in the order of the record's getters,
//                   separated by blanks (blank lines are skipped):
//
//                      TimeStamp    <milliseconds since 1970-01-01 UTC>
//                      ExecutorID   <nfa> <numClusters>
//                      ClusterID    <ipAddress> <numPorts>
//                      PortID       <portNumber> <numServers>
//                      ServerReport <serverId> <ipAddress> <weight>
//                                   <totalConnections> <activeConnections>
//                                   <portLoad> <systemLoad>
//                                   <hasPortLoad> <hasSystemLoad>
//
//                   A TimeStamp record opens a block; the records after it,
//                   up to the next TimeStamp, belong to that block. Records
//                   before the first TimeStamp belong to no block.
//
//------------------------------------------------------------------
public class LOG_Reader
{
    String           strDirectory;                  // Folder holding the log files.
    List<LOG_Record> lstRecords = new ArrayList<>();// Records of the kept blocks.
    int              iNext      = 0;                // Next record to return.

    public LOG_Reader (String strDirectory)
    {
        this.strDirectory = strDirectory;
    }

//
//------------------------------------------------------------------
//
//   Method          initialize
//
//   Description:    Read the log, keep the blocks whose time stamp lies
//                   between lStart and lStop (inclusive) and return the
//                   first record kept, or null when there is none.
//
//------------------------------------------------------------------
    public LOG_Record initialize (long lStart, long lStop)
    {
        lstRecords.clear();
        iNext = 0;

        File[] afLogs = new File (strDirectory).listFiles (File::isFile);
        if (null == afLogs) {
            throw new UncheckedIOException (new IOException ("Cannot read the log folder " + strDirectory));
        }
        Arrays.sort (afLogs);

        boolean bInWindow = false;
        for (File fLog : afLogs) {
            List<String> lstLines;
            try {
                lstLines = Files.readAllLines (fLog.toPath());
            }
            catch (IOException e) {
                throw new UncheckedIOException (e);
            }
            for (String strLine : lstLines) {
                String[] astrFields = strLine.trim().split ("\\s+");
                if (astrFields[0].isEmpty()) {
                    continue;
                }
                LOG_Record record = parseRecord (astrFields, fLog, strLine);
                if (record instanceof LOG_TimeStampRecord) {
                    long lTimeStamp = ((LOG_TimeStampRecord) record).getTimeStamp();
                    bInWindow = lStart <= lTimeStamp  &&  lTimeStamp <= lStop;
                }
                if (bInWindow) {
                    lstRecords.add (record);
                }
            }
        }
        return readRecord();
    }

//
//------------------------------------------------------------------
//
//   Method          readRecord
//
//   Description:    Return the next record kept, or null at the end.
//
//------------------------------------------------------------------
    public LOG_Record readRecord()
    {
        return (iNext < lstRecords.size()) ? lstRecords.get (iNext++) : null;
    }

//
//------------------------------------------------------------------
//
//   Method          parseRecord
//
//   Description:    Build the record that one line of the log holds.
//
//------------------------------------------------------------------
    static LOG_Record parseRecord (String[] astrFields, File fLog, String strLine)
    {
        try {
            switch (astrFields[0]) {
                case "TimeStamp":    return new LOG_TimeStampRecord (astrFields);
                case "ExecutorID":   return new LOG_ExecutorIDRecord (astrFields);
                case "ClusterID":    return new LOG_ClusterIDRecord (astrFields);
                case "PortID":       return new LOG_PortIDRecord (astrFields);
                case "ServerReport": return new LOG_ServerReportRecord (astrFields);
                default:             break;
            }
        }
        catch (RuntimeException e) {
            throw new IllegalArgumentException ("Malformed log record in " + fLog + ": " + strLine, e);
        }
        throw new IllegalArgumentException ("Unknown log record kind in " + fLog + ": " + strLine);
    }
}
