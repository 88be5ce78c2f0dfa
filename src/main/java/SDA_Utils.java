import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;

//
//------------------------------------------------------------------
//
//   Class           SDA_Utils
//
//   Description:    Helpers that an application agent uses to talk to a
//                   Network Dispatcher (ND) over the Data streams of its
//                   socket. The wire format, all ints big-endian:
//
//                   Opening a connection, the agent sends
//                      auth block : AUTH_BLOCK, AUTH_VERSION
//                      CIB        : CIB_BLOCK, the agent's name (writeUTF)
//                   and ND answers one int: 0 when it accepts the agent,
//                   nonzero when it refuses it.
//
//                   Then each request, and ND's response to it, is an
//                   SDA_Info written as
//                      iMessageVersion, iCommand, iResponse,
//                      iClusterAddr, iPort, iNumAffinities,
//                      then for each valid affinity:
//                         aiClientAddr[i], aiServerAddr[i], aiResponse[i]
//
//------------------------------------------------------------------
class SDA_Utils
{
    /**
     * ND_StandIn compares these three ints exactly and refuses the agent if any differs, so they
     * can only change together with it.
     */
    public static final int AUTH_BLOCK   = 0x53444141;   // "SDAA"
    public static final int AUTH_VERSION = 1;
    public static final int CIB_BLOCK    = 0x53444143;   // "SDAC"


//
//------------------------------------------------------------------
//
//   method          inaToInt
//
//   Description:    The IPv4 address as an int, first byte highest.
//
//------------------------------------------------------------------
  public static int inaToInt (InetAddress ina)
  {
      // Precondition: an IPv4 address. Its 4 bytes are read big-endian, which is ByteBuffer's
      // default order, so the first byte becomes the highest.
      return ByteBuffer.wrap (ina.getAddress()).getInt();
  }

//
//------------------------------------------------------------------
//
//   method          sendAuth
//
//   Description:    Send the authentication block that opens a connection.
//
//------------------------------------------------------------------
  public static void sendAuth (DataOutputStream dosOut) throws IOException
  {
      dosOut.writeInt (AUTH_BLOCK);
      dosOut.writeInt (AUTH_VERSION);
      // Flushed so the block leaves the stream's buffer before anything waits on ND's answer.
      dosOut.flush();
  }

//
//------------------------------------------------------------------
//
//   method          sendCIB
//
//   Description:    Send the client information block, naming the agent.
//
//------------------------------------------------------------------
  public static void sendCIB (DataOutputStream dosOut) throws IOException
  {
      dosOut.writeInt (CIB_BLOCK);
      // writeUTF sends a 2-byte length and then modified UTF-8. The name must encode to at most
      // 65535 bytes, or UTFDataFormatException is thrown.
      dosOut.writeUTF (SDA_SampleAgent.sVersion);
      dosOut.flush();
  }

//
//------------------------------------------------------------------
//
//   method          recvAuth
//
//   Description:    Read ND's answer to the opening blocks; throw when ND
//                   refuses the agent.
//
//------------------------------------------------------------------
  public static void recvAuth (DataInputStream disIn) throws Exception
  {
      int iAuthResponse = disIn.readInt();
      // Any nonzero answer is a refusal, not only 1.
      if (0 != iAuthResponse) {
          throw new Exception ("Error from ND: authentication refused, response " + iAuthResponse);
      }
      System.out.println ("SDA_Sample> Authenticated with ND.");
  }

//
//------------------------------------------------------------------
//
//   method          talkToNd
//
//   Description:    Send the request, read ND's response into the same
//                   SDA_Info and print it.
//
//------------------------------------------------------------------
  public static void talkToNd (SDA_Info sdaInfo, DataInputStream disIn, DataOutputStream dosOut) throws IOException
  {
      // The request must be written and flushed first, because readInfo blocks until the response
      // arrives. The response then overwrites the request in sdaInfo.
      writeInfo (sdaInfo, dosOut);
      readInfo (sdaInfo, disIn);
      System.out.println ("SDA_Sample> RESPONSE FROM ND:");
      System.out.println (sdaInfo);
  }

//
//------------------------------------------------------------------
//
//   method          writeInfo
//
//   Description:    Write an SDA_Info with its valid affinities.
//
//------------------------------------------------------------------
  static void writeInfo (SDA_Info sdaInfo, DataOutputStream dosOut) throws IOException
  {
      dosOut.writeInt (sdaInfo.iMessageVersion);
      dosOut.writeInt (sdaInfo.iCommand);
      dosOut.writeInt (sdaInfo.iResponse);
      dosOut.writeInt (sdaInfo.iClusterAddr);
      dosOut.writeInt (sdaInfo.iPort);
      // Only the first iNumAffinities entries follow: 6 header ints plus 3 per affinity, so 2
      // affinities make 12 ints, or 48 bytes. readInfo refuses a count outside 0..MAX_AFFINITIES,
      // and a count above the array length throws here after the header is already written.
      dosOut.writeInt (sdaInfo.iNumAffinities);
      for (int i = 0; i < sdaInfo.iNumAffinities; i++) {
          dosOut.writeInt (sdaInfo.aiClientAddr[i]);
          dosOut.writeInt (sdaInfo.aiServerAddr[i]);
          dosOut.writeInt (sdaInfo.aiResponse[i]);
      }
      // One flush per message, after the last affinity.
      dosOut.flush();
  }

//
//------------------------------------------------------------------
//
//   method          readInfo
//
//   Description:    Read an SDA_Info, every field, into sdaInfo.
//
//------------------------------------------------------------------
  static void readInfo (SDA_Info sdaInfo, DataInputStream disIn) throws IOException
  {
      sdaInfo.iMessageVersion = disIn.readInt();
      sdaInfo.iCommand        = disIn.readInt();
      sdaInfo.iResponse       = disIn.readInt();
      sdaInfo.iClusterAddr    = disIn.readInt();
      sdaInfo.iPort           = disIn.readInt();
      sdaInfo.iNumAffinities  = disIn.readInt();
      // Checked before any affinity is read, so a bad count cannot overrun the arrays. The header
      // fields already read stay in sdaInfo when this throws.
      if (sdaInfo.iNumAffinities < 0  ||  SDA_Info.MAX_AFFINITIES < sdaInfo.iNumAffinities) {
          throw new IOException ("Bad SDA message: " + sdaInfo.iNumAffinities + " affinities");
      }
      // Entries past the new count keep their earlier values.
      for (int i = 0; i < sdaInfo.iNumAffinities; i++) {
          sdaInfo.aiClientAddr[i] = disIn.readInt();
          sdaInfo.aiServerAddr[i] = disIn.readInt();
          sdaInfo.aiResponse[i]   = disIn.readInt();
      }
  }

}  // SDA_Utils
