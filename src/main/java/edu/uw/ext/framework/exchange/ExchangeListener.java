/*
 * Callbacks an exchange makes, one per event type, each given the matching ExchangeEvent.
 */
package edu.uw.ext.framework.exchange;

import java.util.EventListener;

/**
 * Told of the events of a stock exchange.
 */
public interface ExchangeListener extends EventListener {
    void exchangeOpened(ExchangeEvent event);

    void exchangeClosed(ExchangeEvent event);

    void priceChanged(ExchangeEvent event);
}
