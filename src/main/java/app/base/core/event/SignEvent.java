/*
 * Immutable flag that DialogHelper posts on EventBus with true after a sign succeeds.
 */
package app.base.core.event;

public class SignEvent {
    private final boolean signed;

    public SignEvent(boolean signed) { this.signed = signed; }

    public boolean isSigned() { return signed; }
}
