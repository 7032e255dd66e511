/*
 * Stand-in for the Yahoo Finance quote service (download.finance.yahoo.com/d/quotes.csv) that
 * edu.uw.ext.quote.YahooQuote asks, which cannot be reached here. YahooQuote reaches it as its
 * HTTP proxy. Not part of the library.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers a quotes.csv request for symbol s with that symbol's price in dollars, one line, from a
 * prices file of lines SYMBOL,PRICE; a symbol the file lacks gets 404 Not Found.
 *
 * <p>Usage: java stubs/QuoteServer.java PORT PRICES_FILE (port 0 takes a free one)</p>
 */
public class QuoteServer {
  public static void main(String[] args) throws IOException {
    Map<String, String> prices = new HashMap<>();
    for (String line : Files.readAllLines(Path.of(args[1]))) {
      String[] fields = line.split(",");
      if (fields.length == 2) {
        prices.put(fields[0].trim(), fields[1].trim());
      }
    }
    InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(),
                                                      Integer.parseInt(args[0]));
    HttpServer server = HttpServer.create(address, 0);
    server.createContext("/d/quotes.csv", exchange -> {
      String symbol = null;
      String query = exchange.getRequestURI().getRawQuery();
      for (String param : query == null ? new String[0] : query.split("&")) {
        // Only s is read and looked up whole, so a comma-separated list such as "IBM,F" gets 404
        // and any f field list is ignored, unlike Yahoo's service, which answered one line per
        // symbol with the fields f named.
        if (param.startsWith("s=")) {
          symbol = URLDecoder.decode(param.substring(2), StandardCharsets.UTF_8);
        }
      }
      String price = prices.get(symbol);
      if (price == null) {
        exchange.sendResponseHeaders(404, -1);
      } else {
        byte[] body = (price + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
      }
      exchange.close();
    });
    server.start();
    System.out.println("Quote server listening on port " + server.getAddress().getPort());
  }
}
