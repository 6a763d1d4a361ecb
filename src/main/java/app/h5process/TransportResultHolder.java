/*
 * Generic abstract base with no members; T names the held result type.
 */
package app.h5process;

public abstract class TransportResultHolder<T> {
}
