package calnolor.mobends.core.kumo.api;

/**
 * A node evaluator, returned by a {@link Binder}.
 */
public interface Evaluator {
}
