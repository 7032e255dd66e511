/*
 * Keeps stock prices in a random-access file of fixed 8-byte records: a ticker padded with spaces
 * to 4 bytes, then its price as a 4-byte int. The constructor writes the default file through
 * setUp when it is missing. Then init opens the file read-write and maps each trimmed ticker to
 * the file offset of its price, so getQuote and adjustPrice seek straight there. open and close
 * set the flag that executeTrade checks, start or stop the price adjuster, and notify listeners
 * through fireExchangeEvent. The methods that seek in the shared file pointer are synchronized on
 * the instance.
 */
package edu.uw.ext.exchange;

import edu.uw.ext.framework.exchange.ExchangeEvent;
import edu.uw.ext.framework.exchange.ExchangeListener;
import edu.uw.ext.framework.exchange.NullPriceAdjuster;
import edu.uw.ext.framework.exchange.PriceAdjuster;
import edu.uw.ext.framework.exchange.StockExchangeSpi;
import edu.uw.ext.framework.exchange.StockQuote;
import edu.uw.ext.framework.order.Order;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple Stock Exchange implementation that uses a RandomAccessFile to achieve
 * persistence.  This File will be created if does not exist with default
 * values for its stock prices. We assume that the amount of data we will be
 * working with is small, so we use the convenience of a map to maintain
 * a mapping between the stock tickers and record pointers of the file.
 * A ThreadedRandomPriceAdjuster can also be enabled.
 * The Stock quotes are stored in the following order.
 * 
 * BA  3350
 * F   1735
 * GE  3720
 * GM  4290
 * HWP 1605
 * IBM 9172
 * MU  1883
 * PFE 4010
 * PG  7279
 * T   1930
 *
 * Please note that you must issue the open() command before you start executing
 * trades. close() will stop the ThreadedRandomPriceAdjuster if it is running;
 * call finalizer() to close the file when you are done.
 */
public final class SimpleExchange implements StockExchangeSpi {
    /**
     * Fixes the record layout: tickers take 4 bytes and prices 4 more, so IBM, the sixth record,
     * starts at 5*8 = 40 and its price is at offset 44.
     */
    private static final int TICKER_LENGTH = 4;
    /**
     * ThreadedRandomPriceAdjuster sleeps minInterval plus a random value in [0, max-min) between
     * adjustments, so here 100 to 499 ms.
     */
    private static final int MIN_ADJUST_INTERVAL = 100;
    private static final int MAX_ADJUST_INTERVAL = 500;
    /**
     * Default prices written by setUp, in cents as the adjuster treats them, so 3350 is 33.50.
     */
    private static final int INITIAL_PRICE_BA = 3350;
    private static final int INITIAL_PRICE_F = 1735;
    private static final int INITIAL_PRICE_GE = 3720;
    private static final int INITIAL_PRICE_GM = 4290;
    private static final int INITIAL_PRICE_HWP = 1605;
    private static final int INITIAL_PRICE_IBM = 9172;
    private static final int INITIAL_PRICE_MU = 1883;
    private static final int INITIAL_PRICE_PFE = 4010;
    private static final int INITIAL_PRICE_PG = 7279;
    private static final int INITIAL_PRICE_T = 1930;
    private static final Logger logger = LoggerFactory.getLogger(SimpleExchange.class);
    private EventListenerList listenerList = new EventListenerList();
    private File exchangeFile;
    private RandomAccessFile randFile;
    /**
     * Maps each trimmed ticker to the file offset of its price int; init fills it once, so it
     * reflects only the records present at construction.
     */
    private HashMap<String, Long> exchangeMap = new HashMap<>();
    /**
     * The default adjuster lets open and close call startAdjusting and stopAdjusting without a
     * null check when auto adjustment is off.
     */
    private PriceAdjuster priceAdjuster = new NullPriceAdjuster();
    /**
     * Set only by open and close and read only by executeTrade and isOpen; getQuote and
     * adjustPrice still work while closed.
     */
    private boolean openState;
    
    /**
     * Order matters: setStockExchange runs last because the threaded adjuster calls getTickers,
     * which needs exchangeMap filled by init. An existing file is reused as is, so prices written
     * by adjustPrice survive across runs.
     */
    public SimpleExchange(File exchangeFile, boolean enableAutoPriceAdjustments) {
        this.exchangeFile = exchangeFile;
        if(enableAutoPriceAdjustments) {
            priceAdjuster = new ThreadedRandomPriceAdjuster(MIN_ADJUST_INTERVAL, MAX_ADJUST_INTERVAL); 
        }
        if(!this.exchangeFile.exists()) {
            logger.info("Exchange file does not exist - creating one");
            setUp();
        }
        init();
        priceAdjuster.setStockExchange(this);
    }
    
    /**
     * writeBytes writes one byte per char, so each padded ticker is exactly 4 bytes, and writeInt
     * writes the big-endian int that RandomAccessFile.readInt reads back. A failure is only
     * logged; init's "rw" open then creates an empty file if none exists, leaving no tickers.
     */
    private void setUp() {
        FileOutputStream out;
        try {
            out = new FileOutputStream(exchangeFile);
            DataOutputStream dout = new DataOutputStream(out);
            dout.writeBytes("BA  ");
            dout.writeInt(INITIAL_PRICE_BA);
            dout.writeBytes("F   ");
            dout.writeInt(INITIAL_PRICE_F);
            dout.writeBytes("GE  ");
            dout.writeInt(INITIAL_PRICE_GE);
            dout.writeBytes("GM  ");
            dout.writeInt(INITIAL_PRICE_GM);
            dout.writeBytes("HWP ");
            dout.writeInt(INITIAL_PRICE_HWP);
            dout.writeBytes("IBM ");
            dout.writeInt(INITIAL_PRICE_IBM);
            dout.writeBytes("MU  ");
            dout.writeInt(INITIAL_PRICE_MU);
            dout.writeBytes("PFE ");
            dout.writeInt(INITIAL_PRICE_PFE);
            dout.writeBytes("PG  ");
            dout.writeInt(INITIAL_PRICE_PG);
            dout.writeBytes("T   ");
            dout.writeInt(INITIAL_PRICE_T);
            dout.close();
        } catch(IOException ex) {
            logger.error(ex.getMessage(), ex);
        }        
    }

    @Override
    public synchronized int adjustPrice(String ticker, int price) {
        int newPrice = -1;
        Long pricePos = exchangeMap.get(ticker);
        if(pricePos != null) {
            try {
                try {
                    // Seeking to the stored price offset overwrites only those 4 bytes and leaves
                    // the ticker bytes untouched.
                    randFile.seek(pricePos);
                    randFile.writeInt(price);
                    newPrice = price;
                } catch(IOException ioex) {
                    logger.error(ioex.getMessage(), ioex);
                }
            } catch(IllegalArgumentException iaex) {
                logger.error(iaex.getMessage(), iaex);
            }
        }
        // Unknown tickers and failed writes return -1 and fire no event. Listeners run on the
        // calling thread while this monitor is held.
        if(newPrice != -1) {
            ExchangeEvent evnt = ExchangeEvent.newPriceChangedEvent(this, ticker, price);
            fireExchangeEvent(evnt);
        }
        return newPrice;
    }

    @Override
    public synchronized String[] getTickers() {
        // Returns a new array in HashMap iteration order, not the order of records in the file.
        String[] keys = new String[exchangeMap.size()];
        keys = exchangeMap.keySet().toArray(keys);
        return keys;
    }

    @Override
    public synchronized StockQuote getQuote(String ticker) {
        // Returns null for an unknown ticker or a failed read; executeTrade turns that null into a
        // price of 0.
        StockQuote quote = null;
        int price = -1;
        Long pricePos = exchangeMap.get(ticker);
        if(pricePos != null) {
            try {
                randFile.seek(pricePos);
                price = randFile.readInt();
                quote = new StockQuote(ticker, price);
            } catch(IOException ioex) {
                logger.error(ioex.getMessage(), ioex);
            }
        } else {
            logger.warn("Symbol '" + ticker + "' not found");
        }
        return quote;
    }
    
    /**
     * Each pass reads 4 ticker bytes, records the pointer that now sits on the price, and reads
     * the int only to step past it. For example, "BA  " maps to 4 and "F   " to 12. If a ticker
     * appears twice, the later record wins.
     */
    private void init() {
        try {
            randFile = new RandomAccessFile(exchangeFile,"rw");
            byte[] tickerBytes = new byte[TICKER_LENGTH];
            while (randFile.read(tickerBytes) != -1) {
                long pricePos = randFile.getFilePointer();
                randFile.readInt();
                String ticker = new String(tickerBytes).trim();
                exchangeMap.put(ticker, pricePos);
            }
        } catch(IOException ioex) {
            logger.error(ioex.getMessage(), ioex);
        }
    }
    
    @Override
    public synchronized void open() {
        // Listeners are notified while this monitor is held, so a listener calling back into this
        // exchange on another thread would block until it returns.
        openState = true;
        priceAdjuster.startAdjusting();
        ExchangeEvent evnt = ExchangeEvent.newOpenedEvent(this);
        fireExchangeEvent(evnt);
    }
    
    @Override
    public synchronized void close() {
        // ThreadedRandomPriceAdjuster's stopAdjusting interrupts its thread; the interrupt is
        // logged and the thread goes back to waiting for the next startAdjusting.
        priceAdjuster.stopAdjusting();
        openState = false;
        ExchangeEvent evnt = ExchangeEvent.newClosedEvent(this);
        fireExchangeEvent(evnt);
    }
    
    /**
     * Not synchronized and does not stop the adjuster; after it runs, getQuote and adjustPrice get
     * an IOException from the closed file, log it, and return null or -1.
     */
    public void finalizer() {
        try {
            randFile.close();
        } catch(IOException ex) {
            logger.warn("Attempt to close file failed", ex);
        }
    }
    
    @Override
    public synchronized void addExchangeListener(ExchangeListener l) {
        listenerList.add(ExchangeListener.class, l);
    }

    @Override
    public synchronized void removeExchangeListener(ExchangeListener l) {
        listenerList.remove(ExchangeListener.class, l);
    }

    /**
     * An exception thrown by a listener reaches the caller and skips the remaining listeners.
     * getListeners returns a new array, so changes to the listener list during dispatch do not
     * affect this loop.
     */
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
                    logger.warn("Attempted to fire an unknown exchange event: " +
                                 evnt.getEventType());
                    break;
            }
        }
    }

    @Override
    public synchronized int executeTrade(Order order) {
        // A closed exchange returns 0 without logging, the same value as an unknown ticker, so
        // callers cannot tell the two apart.
        if(!openState) {
            return 0;
        }
        StockQuote quote = getQuote(order.getStockTicker());
        int price = 0;
        if(quote != null) {
            price = quote.getPrice();
        }
        if(logger.isInfoEnabled()) {
            logger.info("Executing " + order + " @ " + price);
        }
        return price;
    }

    @Override
    public boolean isOpen() {
        return openState;
    }
}
