package calnolor.mobends.core.kumo.api;

/**
 * The evaluated operands of a node, by index.
 */
public interface EvalArgs {

    /**
     * Operand count; number, doubleNumber and bool accept indices 0 to count() - 1.
     */
    int count();

    float number(int i);

    double doubleNumber(int i);

    boolean bool(int i);

}
