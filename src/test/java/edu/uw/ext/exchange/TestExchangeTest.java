/*
 * Drives TestExchange over two prices through a quote, a trade recorded in the execution history,
 * an adjustment that updates the quote and tells the recorder, and an open and close, checking
 * that exactly these three events arrive in order.
 */
package edu.uw.ext.exchange;

import static edu.uw.ext.framework.exchange.ExchangeEvent.EventType.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.uw.ext.framework.exchange.ExchangeEvent;
import edu.uw.ext.framework.order.Order;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TestExchangeTest {
    @Test
    void quotesTradesAdjustsAndTellsListeners() {
        // Map.of gives an immutable map, so it is copied into a HashMap before being handed over.
        HashMap<String, Integer> prices = new HashMap<>(Map.of("IBM", 9172, "F", 1735));
        TestExchange exchange = new TestExchange(prices);
        EventRecorder recorder = new EventRecorder();
        exchange.addExchangeListener(recorder);

        assertEquals(9172, exchange.getQuote("IBM").getPrice());
        assertNull(exchange.getQuote("XYZ"));
        Order order = new Order("F");
        // The trade is made without opening and still executes at the quote, unlike
        // SimpleExchange, which returns 0 while closed.
        assertEquals(1735, exchange.executeTrade(order));
        assertArrayEquals(new Order[] {order}, exchange.getExecutionHistory());

        assertEquals(1800, exchange.adjustPrice("F", 1800));
        assertEquals(1800, exchange.getQuote("F").getPrice());
        assertEquals(-1, exchange.adjustPrice("XYZ", 1));
        ExchangeEvent changed = recorder.events.remove();
        assertEquals(PRICE_CHANGED, changed.getEventType());
        assertEquals("F", changed.getTicker());
        assertEquals(1800, changed.getPrice());

        exchange.open();
        assertTrue(exchange.isOpen());
        exchange.close();
        assertEquals(OPENED, recorder.events.remove().getEventType());
        assertEquals(CLOSED, recorder.events.remove().getEventType());
        assertTrue(recorder.events.isEmpty());
    }
}
