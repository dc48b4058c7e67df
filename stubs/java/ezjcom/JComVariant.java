package ezjcom;

/**
 * Stand-in for the ezjcom COM VARIANT, holding a string only.
 */
public class JComVariant
{
    private final String _Value;

    public JComVariant(String value)
    {
        _Value = value;
    }

    public String toString()
    {
        return _Value;
    }
}
