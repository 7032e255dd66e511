/*
 * Contract for an automatic price mover; setStockExchange hands it the exchange whose prices it
 * changes.
 */
package edu.uw.ext.framework.exchange;

/**
 * Adjusts the prices of a stock exchange between startAdjusting and stopAdjusting.
 */
public interface PriceAdjuster {
    void startAdjusting();

    void stopAdjusting();

    void setStockExchange(StockExchangeSpi stockExchange);
}
