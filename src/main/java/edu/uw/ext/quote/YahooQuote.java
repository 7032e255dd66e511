package edu.uw.ext.quote;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Obtains a stock quote from Yahoo Finance.
 */
public class YahooQuote {
  private static final double CENTS = 100.0;

  private String symbol;
  private int    price;

  private YahooQuote() {
  }

  /**
   * @return Stock symbol
   */
  public String getSymbol() {
    return symbol;
  }

  /**
   * Stock price in <em>cents</em>.
   * 
   * @return Market price (cents) of stock when query was executed.
   */
  public int getPrice() {
    return price;
  }

  /**
   * Queries Yahoo Finance for the current price of the given stock symbol.
   * 
   * <p>
   * The magic URL is: "http://download.finance.yahoo.com/d/quotes.csv?s=IBM&f=l1"
   * </p>
   * 
   * <p>
   * The response is a single line holding the price in dollars.
   * </p>
   * 
   * @param symbol The stock symbol to query.
   * @return The quote for the symbol.
   * @throws IOException If data cannot be obtained from Yahoo Finance.
   */
  public static final YahooQuote getQuote(String symbol) throws IOException {
    // String.valueOf turns a null symbol into the text "null" before encoding, while the returned
    // quote keeps the original null.
    String urlStr = String.format("http://download.finance.yahoo.com/d/quotes.csv?s=%s&f=l1",
                                  URLEncoder.encode(String.valueOf(symbol), "UTF-8"));

    URL url = new URL(urlStr);
    URLConnection conn = url.openConnection();
    String quote;
    try (BufferedReader rdr = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
      // Only the first line is read. An empty response yields null and ends in the IOException
      // below.
      quote = rdr.readLine();
    }

    if (quote != null) {
      YahooQuote q = new YahooQuote();
      q.symbol = symbol;
      // Rounded to the nearest cent, as the binary product can fall just short of it: "0.29"
      // times 100 is 28.999999999999996. A non-numeric line throws NumberFormatException, not
      // IOException.
      q.price = (int) Math.round(Double.parseDouble(quote) * CENTS);
      return q;
    } else
      throw new IOException("Unexpectedly read null from Yahoo service  (eof)");

  }

  /**
   * Usage: YahooQuote symbol...
   * 
   * @param args The stock symbol(s) for which to obtain a quote.
   */
  public static final void main(String[] args) {
    if (args.length > 0) {
      for (String symbol : args) {
        try {
          YahooQuote quote = YahooQuote.getQuote(symbol);
          // Price is held in cents, so dividing by CENTS restores dollars for display.
          System.out.printf("%s: %.2f%n", quote.getSymbol(), quote.getPrice() / CENTS);
        } catch (IOException e) {
          System.err.printf("Unable to obtain quote for sysmbol '%s'.%n", symbol);
          e.printStackTrace();
        }
      }
    } else
      System.err.println("Stock symbol(s) required as command line arguments.");
  }

}
