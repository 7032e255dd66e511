/*
 * Test listener that sends all three event kinds into one thread-safe queue, so tests can check
 * their order and, with poll timeouts, wait for events raised on another thread.
 */
package edu.uw.ext.exchange;

import edu.uw.ext.framework.exchange.ExchangeEvent;
import edu.uw.ext.framework.exchange.ExchangeListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues every event an exchange tells it of, in order, for a test to take.
 */
final class EventRecorder implements ExchangeListener {
    /**
     * Package-private so tests read it directly; add never blocks because a LinkedBlockingQueue
     * built this way is unbounded.
     */
    final BlockingQueue<ExchangeEvent> events = new LinkedBlockingQueue<>();

    @Override
    public void exchangeOpened(ExchangeEvent event) {
        events.add(event);
    }

    @Override
    public void exchangeClosed(ExchangeEvent event) {
        events.add(event);
    }

    @Override
    public void priceChanged(ExchangeEvent event) {
        events.add(event);
    }
}
