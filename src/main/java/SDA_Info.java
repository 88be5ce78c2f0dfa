//
//------------------------------------------------------------------
//
//   Class           SDA_Info
//
//   Description:    One SDA message exchanged with a Network Dispatcher (ND):
//                   the request that an application agent fills in, and
//                   ND's response, which SDA_Utils.talkToNd reads back into
//                   the same object.
//
//                      iCommand  : 1 Add, 2 Delete, 3 Delete all, 4 Query.
//                      iResponse : 0 when ND did the command, else nonzero.
//
//                   Addresses are IPv4 addresses held as ints, first byte
//                   highest (see SDA_Utils.inaToInt). The first
//                   iNumAffinities entries of the affinity arrays are valid.
//
//------------------------------------------------------------------
class SDA_Info
{
    /**
     * readInfo rejects any count above this, so a message never carries more affinities than the
     * arrays hold.
     */
    public static final int MAX_AFFINITIES = 100;  // Room in the affinity arrays.

    int   iMessageVersion;
    int   iCommand;
    int   iResponse;

    int   iClusterAddr;
    int   iPort;

    int   iNumAffinities;
    /**
     * These arrays are allocated once at full size and reused by readInfo, so entries past
     * iNumAffinities may still hold an earlier message's values.
     */
    int[] aiClientAddr = new int[MAX_AFFINITIES];
    int[] aiServerAddr = new int[MAX_AFFINITIES];
    int[] aiResponse   = new int[MAX_AFFINITIES];


//
//------------------------------------------------------------------
//
//   method          toString
//
//   Description:    Format as a string the contents of the SDA_Info object,
//                   with the valid affinities only.
//
//------------------------------------------------------------------
  public String toString()
  {
      StringBuilder sbInfo = new StringBuilder (
          "SDA_Info object:\n"                                   +
          "------------------------------------------------\n"   +
          "iMessageVersion .......... " + iMessageVersion          + "\n" +
          "iCommand ................. " + iCommand                 + "\n" +
          "iResponse ................ " + iResponse                + "\n" +
          "iClusterAddr ............. " + intToString(iClusterAddr) + "\n" +
          "iPort .................... " + iPort                    + "\n" +
          "iNumAffinities ........... " + iNumAffinities           + "\n");

      // A negative count prints no affinities. A count above MAX_AFFINITIES throws
      // ArrayIndexOutOfBoundsException.
      for (int i = 0; i < iNumAffinities; i++) {
          sbInfo.append ("affinity[" + i + "] .............. " +
                         "client " + intToString(aiClientAddr[i]) +
                         ", server " + intToString(aiServerAddr[i]) +
                         ", response " + aiResponse[i] + "\n");
      }
      return sbInfo.toString();
  }

//
//------------------------------------------------------------------
//
//   method          intToString
//
//   Description:    Format an address held as an int in dotted form.
//
//------------------------------------------------------------------
  static String intToString (int iAddr)
  {
      // The >>> shift keeps the first byte in 0..255 when the top bit is set: 0xC0000000 >> 24 is
      // -64, but >>> 24 is 192. The shorter shifts are masked with 0xff, so the last byte needs no
      // shift.
      return (iAddr >>> 24) + "." + ((iAddr >>> 16) & 0xff) + "." +
             ((iAddr >>> 8) & 0xff) + "." + (iAddr & 0xff);
  }

}  // SDA_Info
