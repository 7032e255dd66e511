/*
 * Checked exception for failures in creating objects, built from a message, a cause, both, or a
 * default message.
 */
package edu.uw.ext.util;

/**
 * Exception used by Factory classes.
 */
public class FactoryException extends Exception {
  private static final long serialVersionUID = -8156807926583132996L;

  /**
   * With no arguments, a fixed generic message is used.
   */
  public FactoryException() {
    super("Factory failed to create object.");
  }

  public FactoryException(String msg) {
    super(msg);
  }

  public FactoryException(Throwable cause) {
    super(cause);
  }

  public FactoryException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
