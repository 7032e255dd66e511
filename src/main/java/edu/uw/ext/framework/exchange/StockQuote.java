/*
 * Immutable pair of ticker and price in cents; only the price has a getter, so the ticker is
 * stored but never read back.
 */
package edu.uw.ext.framework.exchange;

/**
 * The price of a stock, in cents, when it was quoted.
 */
public final class StockQuote {
    private final String ticker;
    private final int price;

    public StockQuote(String ticker, int price) {
        this.ticker = ticker;
        this.price = price;
    }

    public int getPrice() {
        return price;
    }
}
