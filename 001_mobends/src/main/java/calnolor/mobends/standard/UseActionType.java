package calnolor.mobends.standard;

/**
 * How an item is used, as named (in upper case) in the config's itemUseClassifications.
 */
public enum UseActionType
{
    NONE,
    EAT,
    BLOCK,
    AIM
}
