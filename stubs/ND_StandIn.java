import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//
//------------------------------------------------------------------
//
//   Class           ND_StandIn
//
//   Description:    STAND-IN for the Network Dispatcher (ND), which can't be
//                   had here. It listens on loopback, on the SDA port that
//                   the agent uses, and serves one connection after another:
//                   it checks the opening blocks, then answers each request
//                   in the wire format of SDA_Utils, keeping one table of
//                   client-to-server affinities per cluster address and port.
//
//                      1 Add        : each affinity; its response is nonzero
//                                     when the client is bound to another server.
//                      2 Delete     : each affinity; nonzero when not in the table.
//                      3 Delete all : empties the cluster/port's table.
//                      4 Query      : no affinity: the whole table (the first
//                                     SDA_Info.MAX_AFFINITIES entries);
//                                     a client (server 0): its affinity,
//                                     nonzero when it has none;
//                                     a server (client 0): its affinities.
//
//                   Any other command or message version gets a nonzero
//                   iResponse.
//
//------------------------------------------------------------------
class ND_StandIn
{
    public static final int SDA_PORT = 10005;

    // "cluster:port" -> (client -> server)
    Map<String, Map<Integer, Integer>> mapTables = new HashMap<>();


  public static void main (String args[]) throws IOException
  {
      ServerSocket ssListen = new ServerSocket (SDA_PORT, 50, InetAddress.getLoopbackAddress());
      System.out.println ("ND_StandIn> Listening on " + ssListen.getLocalSocketAddress());
      new ND_StandIn().serve (ssListen);
  }

//
//------------------------------------------------------------------
//
//   method          serve
//
//   Description:    Serve one connection after another until the listening
//                   socket is closed.
//
//------------------------------------------------------------------
  void serve (ServerSocket ssListen)
  {
      while (!ssListen.isClosed()) {
          try (Socket so = ssListen.accept()) {
              serveConnection (new DataInputStream (so.getInputStream()),
                               new DataOutputStream (so.getOutputStream()));
          }
          catch (IOException e) {
              if (!ssListen.isClosed()) {
                  System.out.println ("ND_StandIn> Connection ended: " + e);
              }
          }
      }
  }

//
//------------------------------------------------------------------
//
//   method          serveConnection
//
//   Description:    Answer the opening blocks, then each request until the
//                   agent closes the connection.
//
//------------------------------------------------------------------
  void serveConnection (DataInputStream disIn, DataOutputStream dosOut) throws IOException
  {
      boolean bAccepted = SDA_Utils.AUTH_BLOCK   == disIn.readInt()  &&
                          SDA_Utils.AUTH_VERSION == disIn.readInt()  &&
                          SDA_Utils.CIB_BLOCK    == disIn.readInt();
      String strAgent = bAccepted ? disIn.readUTF() : null;
      dosOut.writeInt (bAccepted ? 0 : 1);
      dosOut.flush();
      if (!bAccepted) {
          System.out.println ("ND_StandIn> Refused a malformed auth block.");
          return;
      }
      System.out.println ("ND_StandIn> Agent connected: " + strAgent);

      SDA_Info sdaInfo = new SDA_Info();
      while (true) {
          try {
              SDA_Utils.readInfo (sdaInfo, disIn);
          }
          catch (EOFException e) {
              System.out.println ("ND_StandIn> Agent closed the connection.");
              return;
          }
          answer (sdaInfo);
          SDA_Utils.writeInfo (sdaInfo, dosOut);
      }
  }

//
//------------------------------------------------------------------
//
//   method          answer
//
//   Description:    Carry out one request on the table and turn sdaInfo
//                   into the response.
//
//------------------------------------------------------------------
  void answer (SDA_Info sdaInfo)
  {
      Map<Integer, Integer> mapTable =
          mapTables.computeIfAbsent (sdaInfo.iClusterAddr + ":" + sdaInfo.iPort, k -> new LinkedHashMap<>());

      sdaInfo.iResponse = 0;
      switch (1 == sdaInfo.iMessageVersion ? sdaInfo.iCommand : 0) {
          case 1:
              for (int i = 0; i < sdaInfo.iNumAffinities; i++) {
                  Integer iBound = mapTable.putIfAbsent (sdaInfo.aiClientAddr[i], sdaInfo.aiServerAddr[i]);
                  sdaInfo.aiResponse[i] = (null == iBound  ||  iBound == sdaInfo.aiServerAddr[i]) ? 0 : 1;
              }
              break;
          case 2:
              for (int i = 0; i < sdaInfo.iNumAffinities; i++) {
                  sdaInfo.aiResponse[i] = mapTable.remove (sdaInfo.aiClientAddr[i], sdaInfo.aiServerAddr[i]) ? 0 : 1;
              }
              break;
          case 3:
              mapTable.clear();
              break;
          case 4:
              query (sdaInfo, mapTable);
              break;
          default:
              sdaInfo.iResponse = 1;
      }
  }

//
//------------------------------------------------------------------
//
//   method          query
//
//   Description:    Replace the affinities of a query by those it asks for.
//
//------------------------------------------------------------------
  static void query (SDA_Info sdaInfo, Map<Integer, Integer> mapTable)
  {
      List<int[]> lstFound = new ArrayList<>();
      if (0 == sdaInfo.iNumAffinities) {
          mapTable.forEach ((iClient, iServer) -> lstFound.add (new int[] {iClient, iServer, 0}));
      }
      for (int i = 0; i < sdaInfo.iNumAffinities; i++) {
          int iClient = sdaInfo.aiClientAddr[i];
          int iServer = sdaInfo.aiServerAddr[i];
          if (0 != iClient) {
              Integer iBound = mapTable.get (iClient);
              lstFound.add (new int[] {iClient, null == iBound ? 0 : iBound, null == iBound ? 1 : 0});
          }
          else {
              mapTable.forEach ((iC, iS) -> { if (iS == iServer) lstFound.add (new int[] {iC, iS, 0}); });
          }
      }

      sdaInfo.iNumAffinities = Math.min (lstFound.size(), SDA_Info.MAX_AFFINITIES);
      for (int i = 0; i < sdaInfo.iNumAffinities; i++) {
          sdaInfo.aiClientAddr[i] = lstFound.get(i)[0];
          sdaInfo.aiServerAddr[i] = lstFound.get(i)[1];
          sdaInfo.aiResponse[i]   = lstFound.get(i)[2];
      }
  }

}  // ND_StandIn
