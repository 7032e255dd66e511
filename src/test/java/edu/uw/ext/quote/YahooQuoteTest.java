/*
 * Checks YahooQuote against a local QuoteServer child process that it reaches as its HTTP proxy,
 * so no outside network is used.
 */
package edu.uw.ext.quote;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class YahooQuoteTest {
  @Test
  void getsQuotesInCentsThroughTheStandIn(@TempDir Path dir) throws IOException {
    // The file gives dollars; 19.99 must come back as 1999 cents.
    Path prices = Files.writeString(dir.resolve("prices.csv"), "IBM,19.99\n");
    String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    Process server = new ProcessBuilder(java, "stubs/QuoteServer.java", "0", prices.toString())
        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
    try {
      // Blocks until the server prints its listening line, such as "Quote server listening on port
      // 54321", whose last word is the port chosen for 0.
      String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
      System.setProperty("http.proxyHost", "localhost");
      System.setProperty("http.proxyPort", line.substring(line.lastIndexOf(' ') + 1));
      assertEquals(1999, YahooQuote.getQuote("IBM").getPrice());
      assertThrows(IOException.class, () -> YahooQuote.getQuote("XYZ"));
    } finally {
      // Clearing the proxy properties keeps later tests in the same JVM from being routed to the
      // stopped server.
      server.destroy();
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
    }
  }
}
