/*
 * Declares an empty final class with no fields or methods.
 */
package megabyte.tdm;

public final class Placeholder {
}
