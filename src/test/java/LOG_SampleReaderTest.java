/*
 * Writes two small log files into a temporary folder, runs LOG_SampleReader.main over a time
 * window and compares what it prints with the expected CSV lines. LOG_Reader reads the files in
 * name order, so the test can check which blocks fall inside the window. A second test checks that
 * a start date main cannot parse ends in a ParseException.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

//
//------------------------------------------------------------------
//
//   Class           LOG_SampleReaderTest
//
//   Description:    Runs LOG_SampleReader.main on a log written here.
//
//------------------------------------------------------------------
public class LOG_SampleReaderTest
{
    /**
     * The rule creates a root folder before each test and deletes it afterwards, so log files
     * never leak between tests.
     */
    @Rule public TemporaryFolder tfLogs = new TemporaryFolder();

    File fLogDirectory;

    @Before
    public void setLogDirectory() throws Exception
    {
        // Runs before each test, so each test gets its own empty log folder.
        fLogDirectory = tfLogs.newFolder ("log");
        System.setProperty ("END_LOG_DIRECTORY", fLogDirectory.getPath());   // no trailing separator
    }

    static String timeStamp (String strDateTime) throws ParseException
    {
        // Uses the reader's own sdfInput, so the logged stamps and main's arguments are read in
        // the same time zone; getTime gives the milliseconds since 1970 UTC that LOG_Reader's
        // TimeStamp record holds.
        return "TimeStamp " + LOG_SampleReader.sdfInput.parse (strDateTime).getTime();
    }

    @Test
    public void printsTheServerReportsOfTheBlocksInTheWindow() throws Exception
    {
        // Written first but sorted after a.log. Its 12:00 block is kept because the stop time is
        // inclusive; the 12:01 block lies past the stop and is dropped.
        Files.write (new File (fLogDirectory, "b.log").toPath(), Arrays.asList (
            timeStamp ("2026/12/01 12:00"),
            "PortID 443 1",
            "ServerReport s3 192.0.2.13 7 30 3 20 10 true false",
            timeStamp ("2026/12/01 12:01"),
            "ServerReport late 192.0.2.99 1 1 1 1 1 true true"));
        // The 23:59 block falls before the start, so the early server is never printed; the empty
        // line is skipped by LOG_Reader.
        Files.write (new File (fLogDirectory, "a.log").toPath(), Arrays.asList (
            timeStamp ("2026/11/30 23:59"),
            "ExecutorID early 1",
            "ServerReport early 192.0.2.98 1 1 1 1 1 true true",
            "",
            timeStamp ("2026/12/01 00:00"),
            "ExecutorID nd1 1",
            "ClusterID 192.0.2.1 2",
            "PortID 80 2",
            "ServerReport s1 192.0.2.11 10 100 5 40 50 false true",
            "ServerReport s2 192.0.2.12 0 8 0 0 0 false false"));

        PrintStream psOut = System.out;
        ByteArrayOutputStream baosOut = new ByteArrayOutputStream();
        // An autoflush stream, so everything main prints is in baosOut when it returns; the
        // finally puts System.out back even when main throws.
        System.setOut (new PrintStream (baosOut, true));
        try {
            LOG_SampleReader.main (new String[] {"2026/12/01", "00:00", "2026/12/01", "12:00"});
        }
        finally {
            System.setOut (psOut);
        }

        assertEquals (Arrays.asList (
            "2026/12/01-00:00:00.000,nd1,192.0.2.1,80,s1,192.0.2.11,10,100,5,40,false,50,true",
            "2026/12/01-00:00:00.000,nd1,192.0.2.1,80,s2,192.0.2.12,0,8,0,0,false,0,false",
            "2026/12/01-12:00:00.000,nd1,192.0.2.1,443,s3,192.0.2.13,7,30,3,20,true,10,false"),
            Arrays.asList (baosOut.toString().split (System.lineSeparator())));
    }

    @Test
    public void aStartThatIsNotADateIsAParseError()
    {
        // The start date "yesterday" cannot be parsed by the reader's date format.
        assertThrows (ParseException.class,
            () -> LOG_SampleReader.main (new String[] {"yesterday", "00:00", "2026/12/01", "12:00"}));
    }
}
