package ca.pelbevan.stargate.ui;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.util.CommonUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Upgrade banner
 */
public class UpgradePanel extends JPanel implements IHeartbeatListener{

    private static final long serialVersionUID = -4570930632607324206L;

    private JLabel _Label = new JLabel();   //Message that displays by default
    private String _CurrentURL;             //URL of the currently displayed message
    private int _Color = 0;                 //Color cycle counter
    private boolean _IsShowing = true;     //Bool value for determining if show or hide states are active
    private long _NotShowTime = 0;          //Time to be in hide state
    private long _ShowTime = 0;             //Time to be in shown state
    private final Random _Random = new Random();
    /**
     * The first show period is measured from construction, not from the first heartbeat.
     */
    private long _TimeMark = System.currentTimeMillis(); //Current time, used in determining when display has been in shown or hidden state for too long.
    /**
     * Each entry has the form text*url, split apart by displayNextMessage.
     */
    private List<String> _UpgradeMessages = new ArrayList<String>(); //Asterisk delimited collection of Messages and URLs
    private int _MessageIndex = 0;          //Index value for cycling through messages.

    /**
     * On the first day of use or for Pro, the constructor returns before any setup. The list stays
     * empty, no heartbeat is registered, and the panel shows nothing.
     */
    public UpgradePanel(){
        if (TVMediator.instance().getFirstDayOfUse()){
            return;
        }

        if (CommonUtils.isPro()) {
            return;
        }

        this.setLayout(new FlowLayout(FlowLayout.RIGHT));

        _Label.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent me){
                GUIMediator.openURL(TVMediator.instance().convertAffiliateCode(getCurrentURL()) );
            }

            @Override
            public void mouseEntered(MouseEvent me){
                _Label.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }

        });
        
        // If this returns an empty list, no text is ever set and refresh returns at once.
        _UpgradeMessages = TVMediator.instance().loadUpgradeCacheAndGetUpgradeMessages();
        int Height = 26;

        GUIUtil.setOpaque(this, false);

        this.setPreferredSize(new Dimension(350, Height));
        this.setSize(350,Height);

        if (_UpgradeMessages.size() > 0){
            displayNextMessage();
        }

        _ShowTime = this.setShowTime();
        _NotShowTime = this.setNotShowTime();

        updateTheme();
        GUIMediator.instance().addHeartbeatListener(this);
    }

    private String getCurrentURL(){
        return _CurrentURL;
    }
    
    public void updateTheme(){
        // removeAll leaves the label as the only child.
        this.removeAll();
        this.add(_Label);
    }

    @Override
    public void refresh(){
        if (_UpgradeMessages.size() ==0){
            //no upgrade messages, so nothing needs updated.
            return;
        }

        if (_IsShowing){
            if	(System.currentTimeMillis() > _TimeMark + _ShowTime) {
                //this window has been shown for its set interval. Hide it now.
                _Label.setVisible(false);
                _NotShowTime = setNotShowTime();
                _TimeMark = System.currentTimeMillis();
                _IsShowing = false;
            }else{
                // Fires on every heartbeat whose wall-clock second is a multiple of 6. If
                // heartbeats come faster than once a second, the color steps several times within
                // that second.
                if (System.currentTimeMillis()/1000 % 6 == 0){
                    //Change color every 6 seconds.
                    changeColor();
                }
                // On seconds divisible by both 6 and 9 (every 18 s), the color and the message
                // change on the same heartbeat.
                if (System.currentTimeMillis()/1000 % 9 == 0){
                    //switch displayed message.
                    displayNextMessage();
                }
            }
        }else{
            //not shown
            if (System.currentTimeMillis() > _TimeMark + _NotShowTime){
                //the banner has been hidden for its predetermined amount of time
                _Label.setVisible(true);
                changeColor();
                _ShowTime = setShowTime();
                _TimeMark = System.currentTimeMillis();
                _IsShowing = true;
            }
         }
    }

    /**
     * Display next message in cycle of upgrade messages
     */
    private void displayNextMessage(){
        // The index equals size only after the last message has been shown. It is reset here,
        // before use, so get() stays in range.
        if (_MessageIndex == _UpgradeMessages.size()){
            _MessageIndex = 0;
        }
        // The brackets make '*' a literal rather than a regex quantifier. Each entry must hold an
        // asterisk, or tempArray[1] throws ArrayIndexOutOfBoundsException.
        String tempArray[] = _UpgradeMessages.get(_MessageIndex).split("[*]");

        _Label.setText(tempArray[0]);
        _CurrentURL = tempArray[1];
        _MessageIndex++;
    }

    private void changeColor(){
        // Thirteen slots, so white, orange, red, yellow and pink each come up more than once per
        // cycle.
        switch (_Color % 13){
            case 0:
                _Label.setForeground(Color.white);
                break;
            case 1:
                _Label.setForeground(Color.orange);
                break;
            case 2:
                _Label.setForeground(new Color(108,255,108));
                break;
            case 3:
                _Label.setForeground(Color.red);
                break;
            case 4:
                _Label.setForeground(new Color(255,255,0));
                break;
            case 5:
                _Label.setForeground(Color.pink);
                break;
            case 6:
                _Label.setForeground(Color.orange);
                break;
            case 7:
                _Label.setForeground(Color.white);
                break;
            case 8:
                _Label.setForeground(Color.red);
                break;
            case 9:
                _Label.setForeground(new Color(255,255,0));
                break;
            case 10:
                _Label.setForeground(Color.orange);
                break;
            case 11:
                _Label.setForeground(new Color(108,255,108));
                break;
            case 12:
                _Label.setForeground(Color.pink);
                break;
        }
        // Wraps to 0 before overflow. A negative counter would give a negative remainder, match no
        // case, and leave the color unchanged.
        if (_Color == java.lang.Integer.MAX_VALUE){
            _Color = 0;
        }else{
            _Color++;
        }
    }

    /**
     * Milliseconds. nextInt(40801) gives 0..40800, so the banner shows for 79,200 to 120,000 ms.
     */
    private long setShowTime(){
        //return time to show for
        return _Random.nextInt(40801) + 79200;
    }

    /**
     * Milliseconds. nextInt(10001) gives 0..10000, so the banner hides for 10,000 to 20,000 ms.
     */
    private long setNotShowTime(){
        //return time to hide for
        return _Random.nextInt(10001) + 10000;
    }

}
