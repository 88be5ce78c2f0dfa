/*
 * Starts ND_StandIn on loopback once for the whole class, in a daemon thread, and runs
 * SDA_SampleAgent against it. One instance serves every test, so its affinity tables are shared
 * between them. The tests check the responses that main prints, a delete that the table cannot
 * satisfy, a connection to a port where nothing listens, and a refused authentication answer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

//
//------------------------------------------------------------------
//
//   Class           SDA_SampleAgentTest
//
//   Description:    Runs the agent against the ND stand-in on loopback.
//
//------------------------------------------------------------------
public class SDA_SampleAgentTest
{
    static ServerSocket ssND;

    @BeforeClass
    public static void startND() throws Exception
    {
        System.setProperty ("ND_ADDRESS", "127.0.0.1");
        // Bound on loopback only, on the port ND_StandIn names, at the address that ND_ADDRESS is
        // set to just above.
        ssND = new ServerSocket (ND_StandIn.SDA_PORT, 50, InetAddress.getLoopbackAddress());
        Thread thND = new Thread (() -> new ND_StandIn().serve (ssND));
        // A daemon thread, so a serve loop still blocked in accept cannot keep the test JVM alive.
        thND.setDaemon (true);
        thND.start();
    }

    @AfterClass
    public static void stopND() throws Exception
    {
        // Closing the socket makes the pending accept throw; serve then sees the socket closed and
        // leaves its loop.
        ssND.close();
    }

    @Test
    public void mainRunsEveryJobThroughND()
    {
        PrintStream psOut = System.out;
        ByteArrayOutputStream baosOut = new ByteArrayOutputStream();
        System.setOut (new PrintStream (baosOut, true));
        try {
            SDA_SampleAgent.main (new String[0]);
        }
        finally {
            System.setOut (psOut);
        }
        String strOut = baosOut.toString();
        assertFalse (strOut, strOut.contains ("Caught exception"));

        // The responses, in the order main sends the requests.
        String[] astrResponses = strOut.split ("RESPONSE FROM ND:");
        // Ten pieces means nine responses, because the text after the last marker is not empty;
        // piece 0 is the output printed before the first response.
        assertEquals (strOut, 10, astrResponses.length);
        String strAffinity = "iNumAffinities ........... 1\n" +
            "affinity[0] .............. client 203.0.113.4, server 203.0.113.5, response 0\n";
        assertEquals (strAffinity, affinities (astrResponses[5]));   // table after the add
        assertEquals (strAffinity, affinities (astrResponses[6]));   // the client's server
        assertEquals (strAffinity, affinities (astrResponses[7]));   // the server's one client
        assertEquals ("iNumAffinities ........... 0\n", affinities (astrResponses[9]));   // table after the delete
    }

    @Test
    public void mainReportsAnNDAddressThatIsNotOne()
    {
        // The test has no assertion: it passes as long as main handles the bad address without
        // throwing. The finally restores the address for the tests that run after it.
        System.setProperty ("ND_ADDRESS", "2001:db8::zz");
        try {
            SDA_SampleAgent.main (new String[0]);
        }
        finally {
            System.setProperty ("ND_ADDRESS", "127.0.0.1");
        }
    }

    /**
     * Cutting at the next "SDA_Sample>" drops the agent's later messages; trim removes println's
     * line end, and one "\n" is added back so the result matches the expected text.
     */
    static String affinities (String strResponse)
    {
        String strInfo = strResponse.split ("SDA_Sample>")[0];
        return strInfo.substring (strInfo.indexOf ("iNumAffinities")).trim() + "\n";
    }

    @Test
    public void deletingAnAffinityNotInTheTableIsAnErrorFromND() throws Exception
    {
        SDA_SampleAgent sampleAgent = new SDA_SampleAgent();
        sampleAgent.openND();
        try {
            // Emptying the table first makes the test independent of what other tests left in the
            // shared ND_StandIn.
            sampleAgent.deleteAllRecords();
            Exception e = assertThrows (Exception.class, sampleAgent::deleteRecord);
            assertEquals ("Error from ND deleting record from the ND affinity table...", e.getMessage());
        }
        finally {
            // ND_StandIn serves one connection at a time, so a socket left open would hold it in
            // this connection and block later tests.
            sampleAgent.soNetworkDispatcher.close();
        }
    }

    @Test
    public void openNDFailsWhenNothingListensOrNDRefuses() throws Exception
    {
        SDA_SampleAgent sampleAgent = new SDA_SampleAgent();
        // Binding to port 0 takes a free port; closing it at once leaves a port on which nothing
        // listens.
        try (ServerSocket ssClosed = new ServerSocket (0, 50, InetAddress.getLoopbackAddress())) {
            sampleAgent.iNetworkDispatcherPort = ssClosed.getLocalPort();
        }
        assertThrows (ConnectException.class, sampleAgent::openND);

        // Read big-endian, these four bytes give 1, a nonzero answer, which recvAuth rejects.
        DataInputStream disRefusal = new DataInputStream (new ByteArrayInputStream (new byte[] {0, 0, 0, 1}));
        assertThrows (Exception.class, () -> SDA_Utils.recvAuth (disRefusal));
    }
}
