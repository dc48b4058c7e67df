package ezjcom;

import javax.swing.JPanel;

/**
 * Stand-in for the ezjcom ActiveX host component: an empty panel that holds its control.
 */
public class JComActiveXContainer extends JPanel
{
    private JComObject _ActiveX;

    public void setActiveX(JComObject activeX)
    {
        _ActiveX = activeX;
    }
}
