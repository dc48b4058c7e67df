/*
 * Checks how server responses are parsed from pipe-separated text framed by double pipes. It
 * covers the fields kept, the error flag, and the fallback interval used when a response cannot be
 * read.
 */
package ca.pelbevan.stargate.entities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ResponsesTest
{
    @Test
    void serverListKeepsOnlyTheFramedFields()
    {
        // Only the fields between the first "||" and the next are read, so "head", "tail" and the
        // third server are dropped.
        PTBoatServerListResponse aResponse = new PTBoatServerListResponse("head||i:600|s:http://a.example/|s:http://b.example/||tail|s:http://c.example/");
        assertFalse(aResponse.isError());
        assertEquals(600, aResponse.getInterval());
        assertArrayEquals(new String[] {"http://a.example/", "http://b.example/"}, aResponse.getRankingServerList());

        // A null body, a body with no frame, and a non-numeric interval each count as an error and
        // give the same fallback interval.
        for (String Broken : new String[] {null, "i:600|s:http://a.example/", "||i:soon|s:http://a.example/||"})
        {
            aResponse = new PTBoatServerListResponse(Broken);
            assertTrue(aResponse.isError(), Broken);
            assertEquals(1209600000, aResponse.getInterval());
        }
    }

    @Test
    void updateNeedsAllFourFieldsAndAnExactFlag()
    {
        UpdateResponse aResponse = new UpdateResponse("||update:true|dl:http://d.example/page|exe:http://d.example/setup.exe|i:5000||");
        assertTrue(aResponse.isUpdateAvailable());
        assertEquals("http://d.example/page", aResponse.getDownloadLocation());
        assertEquals("http://d.example/setup.exe", aResponse.getEXELocation());
        assertEquals(5000, aResponse.getInterval());

        // The flag must read exactly "true"; "TRUE" offers no update.
        assertFalse(new UpdateResponse("||update:TRUE|dl:x|exe:y|i:5000||").isUpdateAvailable());

        // Without the interval field the response is an error, and its flag no longer counts.
        aResponse = new UpdateResponse("||update:true|dl:x|exe:y||");
        assertTrue(aResponse.isError());
        assertFalse(aResponse.isUpdateAvailable());
        assertEquals(1209600000, aResponse.getInterval());
        assertTrue(new UpdateResponse(null).isError());
    }
}
