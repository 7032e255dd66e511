/*
 * Runs a short session on a SimpleExchange built over the file in args[0]: the console listener is
 * added first so it sees every event, current quotes are printed, IBM is raised by 100 cents while
 * still closed, the exchange opens, one IBM order executes, and after two seconds of automatic
 * adjustments the exchange closes and finalizer ends the run.
 */
import edu.uw.ext.exchange.SimpleExchange;
import edu.uw.ext.framework.exchange.ExchangeEvent;
import edu.uw.ext.framework.exchange.ExchangeListener;
import edu.uw.ext.framework.order.Order;

import java.io.File;

/**
 * An example of the exchange library: a short trading session on the exchange file named on the
 * command line, with automatic price adjustments. A second run shows the prices the first left.
 */
public class ExchangeExample {
    public static void main(String[] args) throws InterruptedException {
        SimpleExchange exchange = new SimpleExchange(new File(args[0]), true);
        exchange.addExchangeListener(new ExchangeListener() {
            @Override
            public void exchangeOpened(ExchangeEvent event) {
                System.out.println("Exchange opened");
            }

            @Override
            public void exchangeClosed(ExchangeEvent event) {
                System.out.println("Exchange closed");
            }

            @Override
            public void priceChanged(ExchangeEvent event) {
                System.out.println(event.getTicker() + " is now " + event.getPrice());
            }
        });
        for(String ticker : exchange.getTickers()) {
            System.out.println(ticker + " " + exchange.getQuote(ticker).getPrice());
        }
        exchange.adjustPrice("IBM", exchange.getQuote("IBM").getPrice() + 100);
        exchange.open();
        // executeTrade returns the price paid, in cents.
        System.out.println("Bought IBM @ " + exchange.executeTrade(new Order("IBM")));
        Thread.sleep(2000);
        exchange.close();
        exchange.finalizer();
    }
}
