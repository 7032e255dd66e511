/*
 * Immutable events for exchange listeners; the private constructor leaves the three factories as
 * the only way to build one, each fixing the type, and open and close events carry a null ticker
 * and a price of -1, so a listener must check getEventType before trusting ticker or price.
 */
package edu.uw.ext.framework.exchange;

import java.util.EventObject;

/**
 * An event of a stock exchange: it opened, it closed, or the price of a stock changed.
 */
public final class ExchangeEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /**
     * The kinds of exchange event.
     */
    public enum EventType {
        OPENED, CLOSED, PRICE_CHANGED
    }

    private final EventType eventType;
    private final String ticker;
    private final int price;

    private ExchangeEvent(Object source, EventType eventType, String ticker, int price) {
        super(source);
        this.eventType = eventType;
        this.ticker = ticker;
        this.price = price;
    }

    public static ExchangeEvent newOpenedEvent(Object source) {
        return new ExchangeEvent(source, EventType.OPENED, null, -1);
    }

    public static ExchangeEvent newClosedEvent(Object source) {
        return new ExchangeEvent(source, EventType.CLOSED, null, -1);
    }

    /**
     * Ticker and price are stored as given, with no check for a null ticker or a negative price.
     */
    public static ExchangeEvent newPriceChangedEvent(Object source, String ticker, int price) {
        return new ExchangeEvent(source, EventType.PRICE_CHANGED, ticker, price);
    }

    public EventType getEventType() {
        return eventType;
    }

    /**
     * @return the ticker whose price changed, null for other events
     */
    public String getTicker() {
        return ticker;
    }

    /**
     * @return the new price in cents, -1 for other events
     */
    public int getPrice() {
        return price;
    }
}
