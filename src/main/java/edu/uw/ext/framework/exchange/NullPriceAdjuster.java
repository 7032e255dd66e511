/*
 * No-op PriceAdjuster whose three methods have empty bodies, so prices change only through
 * explicit adjustPrice calls.
 */
package edu.uw.ext.framework.exchange;

/**
 * A price adjuster that never adjusts a price.
 */
public final class NullPriceAdjuster implements PriceAdjuster {
    @Override
    public void startAdjusting() {
    }

    @Override
    public void stopAdjusting() {
    }

    @Override
    public void setStockExchange(StockExchangeSpi stockExchange) {
    }
}
