/*
 * Immutable bundle of an owning Dispatcher, a SupportDatabase and an int kind, all fixed at
 * construction; it has no behavior of its own.
 */
package app.bridge;

import db.SupportDatabase;

/**
 * Insert helper of the dependency store: the owning Dispatcher, its database and the entity kind.
 */
public final class DaoFactory {
    public final Dispatcher owner;
    public final SupportDatabase database;
    public final int kind;

    public DaoFactory(Dispatcher owner, SupportDatabase database, int kind) {
        this.owner = owner;
        this.database = database;
        this.kind = kind;
    }
}
