package calnolor.mobends.core.kumo.state.template;

/**
 * A template that can't be bound; the message names what is wrong.
 */
public class MalformedKumoTemplateException extends Exception
{
    public MalformedKumoTemplateException(String message)
    {
        super(message);
    }
}
