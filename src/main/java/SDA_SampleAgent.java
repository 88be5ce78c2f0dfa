import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;

//
//------------------------------------------------------------------
//
//   Class           SDA_SampleAgent
//
//   Description:    This simulates a sample of what an application agent
//                   for a Network Dispatcher (ND) does.
//
//                      Add   : Add a client/server affinity in ND's table.
//                      Delete: Delete a client/server affinity in ND's table.
//                      Query : Query the association for a client in ND's table or
//                              the client count for a server in ND's table.
//
//                   This application is a command-line program. It talks to a Network
//                   Dispatcher (ND) using a fixed address of the dispatcher and a
//                   fixed sda port of that dispatcher.
//
//                   The program opens a socket and sends a few test commands
//                   to simulate the actions of an ND application agent.
//
//                   All commands are sent over ONE connection, which is closed
//                   at the end.
//
//------------------------------------------------------------------
class SDA_SampleAgent
{
    /**
     * Printed first by main so the output shows which program version ran.
     */
    public  static String sVersion = "Program SDA_SampleAgent, version 1.1, November 30, 2000.";

    //
    // ND address information
    //
    InetAddress  inaNetworkDispatcher;   // The remote Network Dispatcher to contact.
    int          iNetworkDispatcherPort; // The port number on the remote ND.


    //
    // Socket used for talking to ND.
    //
    Socket       soNetworkDispatcher; // The socket to that remote ND.
    DataInputStream  disIn  = null;
    DataOutputStream dosOut = null;


    //
    // This sample app tries to add/delete a cluster/port/client/server association.
    //
    InetAddress  inaSdaCluster;
    int          iSdaPort;
    InetAddress  inaSdaClient;
    InetAddress  inaSdaServer;

    
//
//------------------------------------------------------------------
//
//   method          toString
//
//   Description:    Format as a string the contents of the SDA_SampleAgent object.
//
//------------------------------------------------------------------
  public String toString()
  {
      return "SDA_SampleAgent object:\n"                  + 
          "------------------------------------------------\n"   + 
          "inaNetworkDispatcher ..... " + inaNetworkDispatcher      + "\n" +
          "iNetworkDispatcherPort ... " + iNetworkDispatcherPort    + "\n" +
          "soNetworkDispatcher ...... " + soNetworkDispatcher       + "\n" + 
          "disIn .................... " + disIn                     + "\n" +
          "dosOut ................... " + dosOut                    + "\n" +
          "inaSdaCluster ............ " + inaSdaCluster             + "\n" +
          "iSdaPort ................. " + iSdaPort                   + "\n" +
          "inaSdaClient ............. " + inaSdaClient              + "\n" +
          "inaSdaServer ............. " + inaSdaServer              + "\n";
  }



//
//------------------------------------------------------------------
//
//   method          SDA_SampleAgent
//
//   Description:    Set the addresses of the ND and of the affinity
//                   used by the sample commands.
//
//------------------------------------------------------------------
  public SDA_SampleAgent() throws Exception
  {
      //
      // Set the address of the ND.
      //
      inaNetworkDispatcher = InetAddress.getByName("203.0.113.1"); 
      // The ND_ADDRESS system property selects the dispatcher, and the literal is used when it is
      // unset. getByName throws if the name cannot be resolved, which aborts construction.
      inaNetworkDispatcher = InetAddress.getByName(System.getProperty("ND_ADDRESS", "203.0.113.2")); 
      // The port is fixed here. openSocket's error text points at this port when the connection
      // fails.
      iNetworkDispatcherPort = 10005;

      //
      // This sample program adds and deletes a particular client/server
      // affinity for a particular cluster address.
      //
      inaSdaCluster  = InetAddress.getByName("203.0.113.3");
      // Cluster, port, client and server together name the one affinity that main adds, queries
      // and deletes.
      iSdaPort       = 80;
      inaSdaClient   = InetAddress.getByName("203.0.113.4");
      inaSdaServer   = InetAddress.getByName("203.0.113.5");
  }  // SDA_SampleAgent constructor

//
//------------------------------------------------------------------
//
//   Method          openND
//
//   Description:    Open a socket to ND (done before sending any command).
//
//------------------------------------------------------------------
  public void openND() throws Exception
  {
      //-----------------------------------------------------------------------
      // Open a socket to talk to ND.
      //-----------------------------------------------------------------------
      openSocket();

      //-----------------------------------------------------------------------
      // Send authentication and CIB information.
      //-----------------------------------------------------------------------
      SDA_Utils.sendAuth (dosOut);
      // Authentication and CIB are both written before the authentication reply is read, in this
      // order. openSocket must have succeeded first, since the streams are null until then.
      SDA_Utils.sendCIB (dosOut);

      //-----------------------------------------------------------------------
      // Read authentication response info.
      //-----------------------------------------------------------------------
      SDA_Utils.recvAuth (disIn);
  }

//
//------------------------------------------------------------------
//
//   Method          openSocket
//
//   Description:    Open a socket to the ND.
//
//------------------------------------------------------------------
  public void openSocket() throws Exception
  {
      System.out.println ("\n\nSDA_Sample> OPENING CONNECTION WITH NETWORK DISPATCHER:\n" +
                          "            Address ........ " + inaNetworkDispatcher + "\n" +
                          "            Port ........... " + iNetworkDispatcherPort);

      //
      // Try to open the socket and the input and output streams for the socket.
      //
      try {
          // Connecting has no timeout of its own. The 20 second value set below applies only to
          // reads, so a reply that never comes raises SocketTimeoutException instead of blocking.
          soNetworkDispatcher = new Socket (inaNetworkDispatcher, iNetworkDispatcherPort);
          disIn  = new DataInputStream (soNetworkDispatcher.getInputStream());
          dosOut = new DataOutputStream (soNetworkDispatcher.getOutputStream());
          soNetworkDispatcher.setSoTimeout (1000*20);
      }
      catch (Exception e) {
          // Messages are printed and the exception is rethrown so main stops. If the Socket
          // constructor failed, soNetworkDispatcher stays null and main's finally has nothing to
          // close.
          System.out.println ("SDA_Sample> Error: Caught a java exception while opening socket to ND:\n" + e);
          System.out.println ("SDA_Sample> Perhaps the ND's hostname is invalid?...");
          System.out.println ("SDA_Sample> Perhaps the ND's SDA listen port is invalid?...");
          throw e;
      }

      System.out.println ("SDA_Sample> Opened connection successfully.");
  }


//
//------------------------------------------------------------------
//
//   Method          queryTable
//
//   Description:    Query the contents of the table.
//
//------------------------------------------------------------------
  public void queryTable() throws Exception
  {
      //
      // Initialize the info object to send a query table command with no
      // affinities.
      //
      SDA_Info sdaInfo =  new SDA_Info();

      sdaInfo.iMessageVersion = 1;
      // Command codes used here: 1 add, 2 delete, 3 delete all, 4 query.
      sdaInfo.iCommand        = 4;      // Query.
      sdaInfo.iResponse       = 0;
      
      sdaInfo.iClusterAddr    = SDA_Utils.inaToInt(inaSdaCluster);
      sdaInfo.iPort           = iSdaPort;
      
      // No affinities are sent, so the query covers the whole table for this cluster and port.
      sdaInfo.iNumAffinities  = 0;
      
      //
      // Send the command, receive the response, and output the response.
      //
      System.out.println ("\n\nSDA_Sample> ABOUT TO QUERY THE CONTENTS OF THE ND AFFINITY TABLE:");
      System.out.println( sdaInfo );
      try {
          // The reply is read back from sdaInfo, so iResponse and the affinity fields hold the
          // dispatcher's answer after this call.
          SDA_Utils.talkToNd (sdaInfo, disIn, dosOut);
      }
      catch (Exception e) {
          throw e;
      }
      
      // For a query only the overall response is checked. Per-affinity responses are not examined.
      if (0 == sdaInfo.iResponse) {
          // OK.
      }
      else { 
          throw new Exception ("Error from ND querying the contents of the ND affinity table...");
      }
  }

//
//------------------------------------------------------------------
//
//   Method          queryOneClient
//
//   Description:    Query one client in the table.
//
//------------------------------------------------------------------
  public void queryOneClient() throws Exception
  {
      //
      // Initialize the info object to send a query one client to the ND.
      //
      SDA_Info sdaInfo =  new SDA_Info();

      sdaInfo.iMessageVersion = 1;
      sdaInfo.iCommand        = 4;      // Query.
      sdaInfo.iResponse       = 0;
      
      sdaInfo.iClusterAddr    = SDA_Utils.inaToInt(inaSdaCluster);
      sdaInfo.iPort           = iSdaPort;
      
      // iNumAffinities says how many array entries are meaningful, and only index 0 is filled.
      sdaInfo.iNumAffinities  = 1;      // One affinity in the array are valid.
      sdaInfo.aiClientAddr[0] = SDA_Utils.inaToInt(inaSdaClient);
      // A zero server address leaves the server unspecified, so the lookup is keyed by the client
      // alone.
      sdaInfo.aiServerAddr[0] = 0x00000000;
      sdaInfo.aiResponse[0]   = 0;
      
      //
      // Send the command, receive the response, and output the response.
      //
      System.out.println ("\n\nSDA_Sample> ABOUT TO QUERY THE TABLE FOR ONE CLIENT:");
      System.out.println (sdaInfo);
      try {
          SDA_Utils.talkToNd (sdaInfo, disIn, dosOut);
      }
      catch (Exception e) {
          throw e;
      }
      
      if (0 == sdaInfo.iResponse) {
          // OK.
      }
      else { 
          throw new Exception ("Error from ND querying one client in the ND affinity table...");
      }
  }



//
//------------------------------------------------------------------
//
//   Method          queryOneServer
//
//   Description:    Query one server in the table.
//
//------------------------------------------------------------------
  public void queryOneServer() throws Exception
  {
      //
      // Initialize the info object to send a query one server to the ND.
      //
      SDA_Info sdaInfo =  new SDA_Info();

      sdaInfo.iMessageVersion = 1;
      sdaInfo.iCommand        = 4;      // Query.
      sdaInfo.iResponse       = 0;
      
      sdaInfo.iClusterAddr    = SDA_Utils.inaToInt(inaSdaCluster);
      sdaInfo.iPort           = iSdaPort;
      
      sdaInfo.iNumAffinities  = 1;      // One affinity in the array are valid.
      // A zero client address leaves the client unspecified, so the lookup is keyed by the server
      // alone.
      sdaInfo.aiClientAddr[0] = 0x00000000;
      sdaInfo.aiServerAddr[0] = SDA_Utils.inaToInt(inaSdaServer);
      sdaInfo.aiResponse[0]   = 0;
      
      //
      // Send the command, receive the response, and output the response.
      //
      System.out.println ("\n\nSDA_Sample> ABOUT TO QUERY THE TABLE FOR ONE SERVER:");
      System.out.println (sdaInfo);
      try {
          SDA_Utils.talkToNd (sdaInfo, disIn, dosOut);
      }
      catch (Exception e) {
          throw e;
      }
      
      if (0 == sdaInfo.iResponse) {
          // OK.
      }
      else { 
          throw new Exception ("Error from ND querying one server in the ND affinity table...");
      }
  }
 


  
//
//------------------------------------------------------------------
//
//   method          addRecord
//
//   Description:    Add a record to the table.
//
//------------------------------------------------------------------
  public void addRecord() throws Exception
  {
      //
      // Initialize the info object to send an add one affinity to the ND.
      //
      SDA_Info sdaInfo =  new SDA_Info();

      sdaInfo.iMessageVersion = 1;
      sdaInfo.iCommand        = 1;      // Add.
      sdaInfo.iResponse       = 0;
      
      sdaInfo.iClusterAddr    = SDA_Utils.inaToInt(inaSdaCluster);
      sdaInfo.iPort           = iSdaPort;
      
      sdaInfo.iNumAffinities  = 1;      // One affinity in the array are valid.
      sdaInfo.aiClientAddr[0] = SDA_Utils.inaToInt(inaSdaClient);
      sdaInfo.aiServerAddr[0] = SDA_Utils.inaToInt(inaSdaServer);
      sdaInfo.aiResponse[0]   = 0;
      
      //
      // Send the command, receive the response, and output the response.
      //
      System.out.println ("\n\nSDA_Sample> ABOUT TO ADD A RECORD TO THE ND AFFINITY TABLE:");
      System.out.println (sdaInfo);
      try {
          SDA_Utils.talkToNd (sdaInfo, disIn, dosOut);
      }
      catch (Exception e) {
          throw e;
      }
      
      // An add counts as done only if the overall response is 0, the reply holds at least one
      // affinity, and that first affinity's response is 0. The count is tested before
      // aiResponse[0] is read.
      if (0 == sdaInfo.iResponse  &&  1 <= sdaInfo.iNumAffinities  &&  0 == sdaInfo.aiResponse[0]) {
          // OK.
      }
      else { 
          throw new Exception ("Error from ND adding record to the ND affinity table...");
      }
  }


//
//------------------------------------------------------------------
//
//   method          deleteRecord
//
//   Description:    Delete a record from the table.
//
//------------------------------------------------------------------
  public void deleteRecord() throws Exception
  {
      //
      // Initialize the info object to send an delete one affinity to the ND.
      //
      SDA_Info sdaInfo =  new SDA_Info();

      sdaInfo.iMessageVersion = 1;
      sdaInfo.iCommand        = 2;      // Delete.
      sdaInfo.iResponse       = 0;
      
      sdaInfo.iClusterAddr    = SDA_Utils.inaToInt(inaSdaCluster);
      sdaInfo.iPort           = iSdaPort;
      
      sdaInfo.iNumAffinities  = 1;      // One affinity in the array are valid.
      sdaInfo.aiClientAddr[0] = SDA_Utils.inaToInt(inaSdaClient);
      sdaInfo.aiServerAddr[0] = SDA_Utils.inaToInt(inaSdaServer);
      sdaInfo.aiResponse[0]   = 0;
      
      //
      // Send the command, receive the response, and output the response.
      //
      System.out.println ("\n\nSDA_Sample> ABOUT TO DELETE A RECORD FROM THE ND AFFINITY TABLE:");
      System.out.println (sdaInfo);
      try {
          SDA_Utils.talkToNd (sdaInfo, disIn, dosOut);
      }
      catch (Exception e) {
          throw e;
      }
      
      // A delete uses the same three-part success test as addRecord.
      if (0 == sdaInfo.iResponse  &&  1 <= sdaInfo.iNumAffinities  &&  0 == sdaInfo.aiResponse[0]) {
          // OK.
      }
      else { 
          throw new Exception ("Error from ND deleting record from the ND affinity table...");
      }
  }

  
//
//------------------------------------------------------------------
//
//   Method          deleteAllRecords
//
//   Description:    Delete all records from the table.
//
//------------------------------------------------------------------
  public void deleteAllRecords() throws Exception
  {
      //
      // Initialize the info object to send a delete all command with no
      // affinities.
      //
      SDA_Info sdaInfo =  new SDA_Info();

      sdaInfo.iMessageVersion = 1;
      sdaInfo.iCommand        = 3;      // Delete all.
      sdaInfo.iResponse       = 0;
      
      sdaInfo.iClusterAddr    = SDA_Utils.inaToInt(inaSdaCluster);
      sdaInfo.iPort           = iSdaPort;
      
      // No affinities are sent, so every record for this cluster and port is targeted.
      sdaInfo.iNumAffinities  = 0;
      
      //
      // Send the command, receive the response, and output the response.
      //
      System.out.println ("\n\nSDA_Sample> ABOUT TO DELETE ALL RECORDS FROM THE ND AFFINITY TABLE:");
      System.out.println( sdaInfo );
      try {
          SDA_Utils.talkToNd (sdaInfo, disIn, dosOut);
      }
      catch (Exception e) {
          throw e;
      }
      
      if (0 == sdaInfo.iResponse) {
          // OK.
      }
      else { 
          throw new Exception ("Error from ND deleting all records from the ND affinity table...");
      }
  }

  
  
//
//------------------------------------------------------------------
//
//   method          main
//
//   Description:    Execute an all encompassing sample application.
//
//------------------------------------------------------------------
  public static void main (String args[])
  {
      // Stays null if the constructor throws, which the finally block checks before closing.
      SDA_SampleAgent sampleAgent = null;

      System.out.println("SDA_Sample> " + sVersion);

      //------------------------------------------------------------------------
      // Create a SDA_SampleAgent object and get connection to ND.
      //------------------------------------------------------------------------
      try {
          sampleAgent = new SDA_SampleAgent();
          
          // The steps depend on their order. Delete all runs first so the table starts empty. The
          // client and server queries run after the add so they can find the new affinity. The
          // last query runs after the delete. Any failure throws and skips every step after it.
          sampleAgent.openND();

          //-------------------------------------------------------------------
          // Query contents of table.
          //-------------------------------------------------------------------
          sampleAgent.queryTable();
          
          //-------------------------------------------------------------------
          // Delete all records in the table using DELETE_ALL command.
          //-------------------------------------------------------------------
          sampleAgent.deleteAllRecords();
          
          //-------------------------------------------------------------------
          // Query contents of table.
          //-------------------------------------------------------------------
          sampleAgent.queryTable();
          
          //-------------------------------------------------------------------
          // Add a record to the table and query the contents.
          //-------------------------------------------------------------------
          sampleAgent.addRecord();
          sampleAgent.queryTable();
          
          //-------------------------------------------------------------------
          // Query One Client in the table and one server.
          //-------------------------------------------------------------------
          sampleAgent.queryOneClient();
          sampleAgent.queryOneServer();
          
          //-------------------------------------------------------------------
          // Delete the record from the table and query the contents.
          //-------------------------------------------------------------------
          sampleAgent.deleteRecord();
          sampleAgent.queryTable();
      }
      
      //------------------------------------------------------------------------
      // Upon a Java exception, report it and close the socket.
      //------------------------------------------------------------------------
      catch (Exception e) {
          // The exception is only printed, so the program still ends normally after a failure.
          System.out.println ("SDA_Sample> Caught exception in routine main: " + e);
      }
      
      //------------------------------------------------------------------------
      // In the finally block, always close the socket.
      //------------------------------------------------------------------------
      finally {
          // Both checks are needed: construction may have failed, or the socket may never have
          // been opened. Errors from close are ignored so they cannot replace the earlier outcome.
          if (null != sampleAgent && null != sampleAgent.soNetworkDispatcher) {
              System.out.println ("SDA_Sample> Closing socket in routine main.");
              try {
                  sampleAgent.soNetworkDispatcher.close();
              }
              catch (Exception e2) { }
          }
      }
  }

}  // SDA_SampleAgent
