/*
 * Tests SimpleExchange against a file in a JUnit temp directory: defaults written to a fresh file
 * and an adjusted price surviving a reopen, listener events through one trading session, and, with
 * automatic adjustment on, asynchronous price changes awaited through EventRecorder queues with
 * timeouts.
 */
package edu.uw.ext.exchange;

import static edu.uw.ext.framework.exchange.ExchangeEvent.EventType.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import edu.uw.ext.framework.exchange.ExchangeEvent;
import edu.uw.ext.framework.order.Order;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleExchangeTest {
    /**
     * Kept sorted to compare with the sorted getTickers result; PRICES matches index by index, in
     * cents, so IBM at index 5 is 9172.
     */
    private static final String[] TICKERS =
        {"BA", "F", "GE", "GM", "HWP", "IBM", "MU", "PFE", "PG", "T"};
    private static final int[] PRICES =
        {3350, 1735, 3720, 4290, 1605, 9172, 1883, 4010, 7279, 1930};

    /**
     * JUnit gives each test a fresh empty directory, so every test starts from a file that does
     * not yet exist.
     */
    @TempDir
    Path dir;

    @Test
    void createsDefaultFileAndKeepsAdjustedPrices() {
        File file = dir.resolve("exchange.dat").toFile();
        SimpleExchange exchange = new SimpleExchange(file, false);
        String[] tickers = exchange.getTickers();
        Arrays.sort(tickers);
        assertArrayEquals(TICKERS, tickers);
        for(int i = 0; i < TICKERS.length; i++) {
            assertEquals(PRICES[i], exchange.getQuote(TICKERS[i]).getPrice(), TICKERS[i]);
        }
        EventRecorder recorder = new EventRecorder();
        exchange.addExchangeListener(recorder);
        // adjustPrice returns the stored price; the unknown XYZ returns -1 and, by the size check,
        // tells no listener, so only the IBM change is recorded.
        assertEquals(9000, exchange.adjustPrice("IBM", 9000));
        assertNull(exchange.getQuote("XYZ"));
        assertEquals(-1, exchange.adjustPrice("XYZ", 1));
        assertEquals(1, recorder.events.size());
        // The reopen expects 9000 for IBM and the untouched default 1930 for T, so the adjusted
        // prices must be in the file by this point.
        exchange.finalizer();

        SimpleExchange reopened = new SimpleExchange(file, false);
        assertEquals(9000, reopened.getQuote("IBM").getPrice());
        assertEquals(1930, reopened.getQuote("T").getPrice());
        reopened.finalizer();
    }

    @Test
    void tradingSessionReachesListeners() {
        SimpleExchange exchange = new SimpleExchange(dir.resolve("exchange.dat").toFile(), false);
        EventRecorder stays = new EventRecorder();
        EventRecorder leaves = new EventRecorder();
        exchange.addExchangeListener(stays);
        exchange.addExchangeListener(leaves);

        // A trade before open returns 0, as does one for an unknown ticker while open; a known
        // ticker trades at its current quote, 3720 and then 3800 after the adjustment.
        assertEquals(0, exchange.executeTrade(new Order("GE")));
        exchange.open();
        assertTrue(exchange.isOpen());
        assertEquals(3720, exchange.executeTrade(new Order("GE")));
        assertEquals(0, exchange.executeTrade(new Order("XYZ")));
        exchange.adjustPrice("GE", 3800);
        assertEquals(3800, exchange.executeTrade(new Order("GE")));
        // leaves is removed before close, so it must hold OPENED and PRICE_CHANGED but no CLOSED,
        // while stays gets all three.
        exchange.removeExchangeListener(leaves);
        exchange.close();
        assertFalse(exchange.isOpen());

        for(EventRecorder recorder : new EventRecorder[] {stays, leaves}) {
            assertEquals(OPENED, recorder.events.remove().getEventType());
            ExchangeEvent changed = recorder.events.remove();
            assertEquals(PRICE_CHANGED, changed.getEventType());
            assertEquals("GE", changed.getTicker());
            assertEquals(3800, changed.getPrice());
        }
        assertEquals(CLOSED, stays.events.remove().getEventType());
        assertTrue(leaves.events.isEmpty());

        exchange.finalizer();
        assertNull(exchange.getQuote("GE"));
    }

    @Test
    void adjusterMovesPricesWhileOpenAndStopsOnClose() throws InterruptedException {
        SimpleExchange exchange = new SimpleExchange(dir.resolve("exchange.dat").toFile(), true);
        EventRecorder recorder = new EventRecorder();
        exchange.addExchangeListener(recorder);
        exchange.open();
        // remove rather than poll: OPENED is expected to be queued by the time open returns.
        assertEquals(OPENED, recorder.events.remove().getEventType());
        // Waits up to five seconds for the first automatic change, whose ticker must be one of the
        // defaults.
        ExchangeEvent changed = recorder.events.poll(5, SECONDS);
        assertNotNull(changed, "no price moved while open");
        assertEquals(PRICE_CHANGED, changed.getEventType());
        assertTrue(Arrays.asList(TICKERS).contains(changed.getTicker()));

        exchange.close();
        recorder.events.clear();
        // An adjustment already waiting for the exchange when close() ran may still land; after
        // that, nothing moves for longer than the adjuster's longest interval.
        recorder.events.poll(700, MILLISECONDS);
        assertNull(recorder.events.poll(700, MILLISECONDS));
        exchange.finalizer();
    }

    @Test
    void pricesUnderADollarStillRise() throws InterruptedException {
        SimpleExchange exchange = new SimpleExchange(dir.resolve("exchange.dat").toFile(), true);
        for(String ticker : TICKERS) {
            // Every price starts at 50 cents; over three changes none may fall below 50 and at
            // least one must rise above it.
            exchange.adjustPrice(ticker, 50);
        }
        EventRecorder recorder = new EventRecorder();
        exchange.addExchangeListener(recorder);
        exchange.open();
        recorder.events.remove();
        boolean rose = false;
        for(int i = 0; i < 3; i++) {
            ExchangeEvent changed = recorder.events.poll(5, SECONDS);
            assertNotNull(changed, "the adjuster stopped moving prices");
            assertTrue(changed.getPrice() >= 50);
            rose |= changed.getPrice() > 50;
        }
        assertTrue(rose);
        exchange.close();
        exchange.finalizer();
    }
}
