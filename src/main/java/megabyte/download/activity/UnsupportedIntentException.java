/*
 * Unchecked error thrown when SharedContentReader is asked for content from an intent it does not
 * accept.
 */
package megabyte.download.activity;

public final class UnsupportedIntentException extends RuntimeException {}
