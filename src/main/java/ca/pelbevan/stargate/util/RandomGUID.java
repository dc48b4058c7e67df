package ca.pelbevan.stargate.util;

import java.util.UUID;

/**
 * A new random GUID, in the usual 8-4-4-4-12 upper-case hex form.
 */
public class RandomGUID
{
    private final String _Value = UUID.randomUUID().toString().toUpperCase();

    public String toString()
    {
        return _Value;
    }
}
