/*
 * Service interface for a stock exchange: callers register ExchangeListener objects, open and
 * close the session, quote and trade by ticker, and push price changes through adjustPrice, which
 * also notifies listeners; every price crossing this interface is an int count of cents.
 */
package edu.uw.ext.framework.exchange;

import edu.uw.ext.framework.order.Order;

/**
 * A stock exchange: it quotes, trades and adjusts the prices of its stocks, and tells its
 * listeners when it opens, closes or changes a price. Prices are in cents.
 */
public interface StockExchangeSpi {
    /**
     * @return true while the exchange is open for trading
     */
    boolean isOpen();

    /**
     * @return the tickers of all stocks traded on the exchange
     */
    String[] getTickers();

    /**
     * @return the current quote for the ticker, or null if there is none
     */
    StockQuote getQuote(String ticker);

    void addExchangeListener(ExchangeListener l);

    void removeExchangeListener(ExchangeListener l);

    /**
     * @return the price, in cents, at which the order was executed
     */
    int executeTrade(Order order);

    /**
     * Sets the price of a stock and tells the listeners.
     *
     * @return the new price, or -1 if the ticker is unknown or the price was not stored
     */
    int adjustPrice(String ticker, int price);

    void open();

    void close();
}
