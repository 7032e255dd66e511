/*
 * Holds stock prices in the caller's ticker-to-price map, stored without copying, so adjustPrice
 * writes show up in that map and changes made by the caller show up here. Every executed order is
 * appended to a history that getExecutionHistory returns, so tests can check what was traded. open
 * and close only set a flag and notify listeners; trades ignore the flag. Listener dispatch
 * follows SimpleExchange's per-type switch.
 */
package edu.uw.ext.exchange;

import edu.uw.ext.framework.exchange.ExchangeEvent;
import edu.uw.ext.framework.exchange.ExchangeListener;
import edu.uw.ext.framework.exchange.StockExchangeSpi;
import edu.uw.ext.framework.exchange.StockQuote;
import edu.uw.ext.framework.order.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An simple exchange used for testing transaction processors and portfolios.
 * 
 */
public final class TestExchange implements StockExchangeSpi
{
    /**
     * Only the initial capacity; the history keeps growing past 100 orders.
     */
    private static final int HISTORY_LENGTH = 100;
    private EventListenerList listenerList = new EventListenerList();
    private HashMap<String, Integer> stockMap;
    /**
     * Holds orders in call order, including those for unknown tickers and those placed while
     * closed.
     */
    private ArrayList<Order> history = new ArrayList<>(HISTORY_LENGTH);
    private boolean open = false;
    public TestExchange(HashMap<String, Integer> stockMap) {
        this.stockMap = stockMap;
    }
    
    @Override
    public String[] getTickers() {
        Set<String> keys = stockMap.keySet();
        // A zero-length array makes toArray allocate a new array of exactly the key count.
        String[] symbols = new String[0];
        return keys.toArray(symbols);
    }

    @Override
    public StockQuote getQuote(String ticker) {
        // A ticker present in the map with a null value is treated the same as an unknown ticker.
        Integer price = stockMap.get(ticker);
        if (price == null) {
            return null;
        }
        return new StockQuote(ticker, price);
    }

    @Override
    public synchronized void addExchangeListener(ExchangeListener l) {
        listenerList.add(ExchangeListener.class, l);
    }

    @Override
    public synchronized void removeExchangeListener(ExchangeListener l) {
        listenerList.remove(ExchangeListener.class, l);
    }

    private void fireExchangeEvent(ExchangeEvent evnt) {
        ExchangeListener[] listeners = listenerList.getListeners(ExchangeListener.class);
        for(ExchangeListener listener : listeners) {
            switch(evnt.getEventType()) {
                case OPENED:
                    listener.exchangeOpened(evnt);
                    break;
                case CLOSED:
                    listener.exchangeClosed(evnt);
                    break;
                case PRICE_CHANGED:
                    listener.priceChanged(evnt);
                    break;
                default:
                    // The logger is created only when an unknown event type turns up.
                    Logger logger = LoggerFactory.getLogger(getClass());
                    logger.warn("Attempted to fire an unknown exchange event: " +
                                 evnt.getEventType());
                    break;
            }
        }
    }

    @Override
    public int executeTrade(Order order) {
        // Trades execute whether or not the exchange is open. An unknown ticker trades at price 0.
        Integer price = stockMap.get(order.getStockTicker());
        history.add(order);
        return (price == null) ? 0 : price.intValue();
    }

    @Override
    public int adjustPrice(String ticker, int price) {
        // Only tickers that already have a price can be adjusted; no new ticker is ever added, and
        // unknown tickers return -1 without firing an event.
        if(stockMap.get(ticker) != null) {
            stockMap.put(ticker, price);
            ExchangeEvent evnt = ExchangeEvent.newPriceChangedEvent(this, ticker, price);
            fireExchangeEvent(evnt);
            return price;
        }
        return -1;
    }

    @Override
    public void open() {
        open = true;
        ExchangeEvent evnt = ExchangeEvent.newOpenedEvent(this);
        fireExchangeEvent(evnt);        
    }

    @Override
    public void close() {
        open = false;
        ExchangeEvent evnt = ExchangeEvent.newClosedEvent(this);
        fireExchangeEvent(evnt);        
    }
    
    public Order[] getExecutionHistory() {
         // Returns a new array, so orders executed later do not appear in an array already handed
         // out.
         Order[] h = new Order[0];
         return history.toArray(h);
    }

    @Override
    public boolean isOpen() {
        return open;
    }
}
