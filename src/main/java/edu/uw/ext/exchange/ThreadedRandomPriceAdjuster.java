package edu.uw.ext.exchange;

import edu.uw.ext.framework.exchange.PriceAdjuster;
import edu.uw.ext.framework.exchange.StockExchangeSpi;

import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A price adjuster that runs in its own thread. At random it will adjust a stock.
 * Adjusting only applies if you call startAdjusting. These calls will then continue
 * until you call stopAdjusting.
 *
 */
public final class ThreadedRandomPriceAdjuster extends Thread  implements PriceAdjuster {
    private static final int CENTS_IN_DOLLAR = 100;
    private StockExchangeSpi stockExchange;
    private String[] tickers;
    private int minInterval;
    private int maxInterval;
    /**
     * A zero-length array used only as the wait/notify monitor.
     */
    private int[] lock = new int[0];
    private boolean stopped = true;
    /**
     * The thread starts at once but waits while stopped is true. It is a daemon thread, so it
     * does not keep the program running. setStockExchange must be called before startAdjusting,
     * because run reads tickers and stockExchange.
     */
    public ThreadedRandomPriceAdjuster(int minInterval, int maxInterval) {
        super("PriceAdjusterThread");
        this.minInterval = minInterval;
        this.maxInterval = maxInterval;
        setDaemon(true);
        start();
    }
    
    @Override
    public void run() {
        Random rand = new Random();
        // nextInt(range) needs range > 0, so maxInterval must exceed minInterval. Values of 100
        // and 500 give sleeps of 100 to 499 ms.
        int range = (maxInterval-minInterval);
        while(true) { 
            try {
                synchronized(lock) {
                    while(stopped) {
                        lock.wait();
                    }
                }
                int interval = minInterval + rand.nextInt(range);
                int ndx = rand.nextInt(tickers.length);
                int price = stockExchange.getQuote(tickers[ndx]).getPrice();
                if(price < CENTS_IN_DOLLAR) {
                    // A price under a dollar only rises, by at most 99 cents.
                    price += Math.abs(rand.nextInt() % CENTS_IN_DOLLAR);
                } else {
                    // Changes the price by at most price / 100 - 1 cents either way, about 1%. For
                    // example, 3350 gives a step in -32..32.
                    price += rand.nextInt() % (price / CENTS_IN_DOLLAR);
                }
                stockExchange.adjustPrice(tickers[ndx], price);
                // stopAdjusting interrupts this sleep or the wait. The catch then returns to the
                // loop, which blocks again while stopped.
                sleep(interval);
            } catch(InterruptedException iex) {
                Logger logger = LoggerFactory.getLogger(getClass());
                logger.info("Price adjuster wait was interrupted.");
            }
        }
    }
    
    @Override
    public void startAdjusting() {
        synchronized(lock) {
            stopped = false;
            lock.notify();
        }
    }
    
    @Override
    public void stopAdjusting() { 
        stopped = true; 
        interrupt();
    }

    @Override
    public void setStockExchange(StockExchangeSpi stockExchange) {
        this.stockExchange = stockExchange;
        tickers = stockExchange.getTickers();
    }
}
