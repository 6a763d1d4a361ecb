/*
 * Empty, deprecated abstract base type with no members.
 */
package app.agconnect;

@Deprecated
public abstract class LegacyBase {
}
