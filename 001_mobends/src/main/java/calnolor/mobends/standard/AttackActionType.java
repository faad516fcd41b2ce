package calnolor.mobends.standard;

/**
 * How an item attacks, as named (in upper case) in the config's itemAttackClassifications.
 */
public enum AttackActionType
{
    PUNCH,
    SWING,
    STAB
}
