package app.state;

/** The state with no super state: SavedStateBase.EMPTY. */
public final class EmptyState extends SavedStateBase {
    /**
     * No super state is passed here. The SavedStateBase(superState) constructor refuses null.
     */
    public EmptyState() {
        super();
    }
}
