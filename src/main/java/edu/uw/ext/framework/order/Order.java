/*
 * Immutable order naming only the ticker to trade, with no quantity or side; toString gives, for
 * example, "Order for IBM".
 */
package edu.uw.ext.framework.order;

/**
 * An order to trade a stock.
 */
public class Order {
    private final String stockTicker;

    public Order(String stockTicker) {
        this.stockTicker = stockTicker;
    }

    public String getStockTicker() {
        return stockTicker;
    }

    @Override
    public String toString() {
        return "Order for " + stockTicker;
    }
}
