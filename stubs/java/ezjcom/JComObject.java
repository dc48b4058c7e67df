package ezjcom;

/**
 * Stand-in for the ezjcom COM object handle: a plain Java object that the browser stand-in
 * passes to its event listeners.
 */
public class JComObject
{
}
