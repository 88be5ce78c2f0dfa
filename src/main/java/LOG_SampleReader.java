/*
 * Prints server report records from a log folder as CSV lines, for a time window given on the
 * command line. The reader hands back records one at a time, starting from the one that initialize
 * returns. The loop keeps the latest timestamp, executor, cluster and port values in local
 * variables that live across iterations. Each server report record is printed with the values from
 * the records read before it.
 */
import com.ibm.internet.nd.log.LOG_ClusterIDRecord;
import com.ibm.internet.nd.log.LOG_ExecutorIDRecord;
import com.ibm.internet.nd.log.LOG_PortIDRecord;
import com.ibm.internet.nd.log.LOG_Reader;
import com.ibm.internet.nd.log.LOG_Record;
import com.ibm.internet.nd.log.LOG_ServerReportRecord;
import com.ibm.internet.nd.log.LOG_TimeStampRecord;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LOG_SampleReader {

	// SimpleDateFormat for reading in start and stop date/time from command line
	  public static SimpleDateFormat sdfInput =
	        new SimpleDateFormat ("yyyy/MM/dd HH:mm");

	LOG_SampleReader(){			
	}
	public static void main (String []args) throws ParseException{
		
		// Get the current directory from the declared system property		

		String strCurrDirectory = System.getProperty("END_LOG_DIRECTORY");
		// Without the END_LOG_DIRECTORY system property the program exits with status 1 before any
		// arguments are parsed.
		if (strCurrDirectory == null) {
			System.err.println ("LOG_SampleReader> Error: set -DEND_LOG_DIRECTORY to the log folder.");
			System.exit (1);
		}
		// A trailing separator is added only when it is missing, so "logs" becomes "logs/" on a
		// system that uses "/".
		if ( !strCurrDirectory.endsWith (File.separator))
				strCurrDirectory += File.separator;
		// Get the timestamp for start date/time and stop date/time
		  long lStartTime;
		  // At least four arguments are needed: the start date and time, then the stop date and
		  // time. Each pair is joined by a space to match the "yyyy/MM/dd HH:mm" pattern, and a
		  // value that does not parse throws ParseException out of main.
		  lStartTime = sdfInput.parse (args[0] + " " + args[1]).getTime();
		  long lStopTime;
		  lStopTime = sdfInput.parse (args[2] + " " + args[3]).getTime();
	  
		// Printed timestamps carry milliseconds, unlike the minute-precision input pattern.
		final DateFormat printForm = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss.SSS");
		
		// declare variables to hold values
		long lPrintTimeStamp = 0;
		// These start as null or 0, and a server report read before any context record prints
		// those defaults.
		String strNameForAddress = null;
		int iNumClusters = 0;
		String strIPAddress = null;
		int iNumPorts = 0;
		int iPortNumber = 0;
		int iNumServers = 0;
		String strId = null;
		String strServerIPAddress = null;
		int iWeight = 0;
		int iTotalConnections = 0;
		int iActiveConnections = 0;
		int iPortLoad = 0;
		int iSystemLoad = 0;
		boolean bHasPortLoad = false;
		boolean bHasSystemLoad = false;

		// create the log reader
		LOG_Reader LogReader = new LOG_Reader(strCurrDirectory);
		// Begin reading each of the records
		LOG_Record ndLogRecord = LogReader.initialize(lStartTime, lStopTime);
		// The loop ends when readRecord returns null.
		while (null != ndLogRecord) {	
			// A timestamp record prints nothing; it only sets the time shown on later CSV lines.
			if(ndLogRecord instanceof LOG_TimeStampRecord) {	
				lPrintTimeStamp = ((LOG_TimeStampRecord)ndLogRecord).getTimeStamp();
				}
			else if(ndLogRecord instanceof LOG_ExecutorIDRecord) {
				strNameForAddress = ((LOG_ExecutorIDRecord)ndLogRecord).getNFA();
				 iNumClusters = ((LOG_ExecutorIDRecord) ndLogRecord).getNumClusters();
			}
			else if(ndLogRecord instanceof LOG_ClusterIDRecord) {
				strIPAddress = ((LOG_ClusterIDRecord)ndLogRecord).getIPAddress();
				 iNumPorts = ((LOG_ClusterIDRecord) ndLogRecord).getNumPorts();
			}
			else if(ndLogRecord instanceof LOG_PortIDRecord) {
				iPortNumber = ((LOG_PortIDRecord)ndLogRecord).getPortNumber();
				iNumServers = ((LOG_PortIDRecord) ndLogRecord).getNumServers();
			}
			else if(ndLogRecord instanceof LOG_ServerReportRecord){
				// A server report is the only record type that produces output.
				strId = ((LOG_ServerReportRecord)ndLogRecord).getServerId();
				strServerIPAddress = ((LOG_ServerReportRecord)ndLogRecord).getIPAddress();
				iWeight = ((LOG_ServerReportRecord)ndLogRecord).getWeight();
				iTotalConnections = ((LOG_ServerReportRecord)ndLogRecord).getTotalConnections();
				iActiveConnections = ((LOG_ServerReportRecord)ndLogRecord).getActiveConnections();
				iPortLoad = ((LOG_ServerReportRecord)ndLogRecord).getPortLoad();
				iSystemLoad = ((LOG_ServerReportRecord)ndLogRecord).getSystemLoad();
				bHasPortLoad = ((LOG_ServerReportRecord)ndLogRecord).getHasPortLoad();
				bHasSystemLoad =((LOG_ServerReportRecord)ndLogRecord).getHasSystemLoad();
				//then this ndLogRecord is finally a ServerReport record
				// Example of how to print the output in CSV (Comma Separated File format)
				System.out.println (printForm.format (new Date(lPrintTimeStamp ))
			            + "," + strNameForAddress
			            + "," + strIPAddress
			            + "," + iPortNumber
			            + "," + strId
			            + "," + strServerIPAddress
			            + "," + iWeight
			            + "," + iTotalConnections
			            + "," + iActiveConnections
			            + "," + iPortLoad
			        	+ "," + bHasPortLoad
			            + "," + iSystemLoad
			            + "," + bHasSystemLoad
					);

				} // end if for server report record
			// advance to the next Record 
			ndLogRecord = LogReader.readRecord();
			} //end while loop
		}
	}
