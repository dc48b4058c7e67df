/*
 * Shows one scrollable list of channels for a TV, radio or games view, and turns user picks into
 * playback calls on the view's mediator. The mode string chosen at construction decides which of
 * `MainFrame`'s three mediators receives every action. A left-click selection runs
 * `doChannelSelectionLogic`, which disables sibling boxes, updates the favorite buttons and starts
 * or switches the channel through `startChannel`. A right-click also selects the row and then
 * shows a popup menu whose favorite items depend on the box type. `startChannel` arms a one-second
 * Swing timer that counts down in the menu's second item until the user may report the stream as
 * broken.
 */
package ca.pelbevan.stargate.ui.swing;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.entities.Channel;
import ca.pelbevan.stargate.ui.GamesMediator;
import ca.pelbevan.stargate.ui.MainFrame;
import ca.pelbevan.stargate.ui.RadioMediator;
import ca.pelbevan.stargate.ui.WatchTVMediator;
import ca.pelbevan.stargate.ui.swing.tables.CircularIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel that owns its list, scroll pane, popup menu and countdown timer; calling `setList` swaps
 * in a new list while the menu and timer stay the same.
 */
public class TVChannelFilterBox extends JPanel
{
    private static final long serialVersionUID = -1067887816725391770L;

    /**
     * One renderer instance is shared by every box's list, so it must keep no per-list state
     * beyond what it reads from the list passed to it.
     */
    private static final ListCellRenderer RENDERER = new Renderer();

    /**
     * Client-property key on a list; the row whose index is stored under it is drawn in bold, and
     * with no value stored no row is bold.
     */
    private static final String MATCH_IDX = "MATCH_IDX";

    protected JList _List;
    protected JPanel _ListPanel;
    protected JScrollPane _ListPane;

    protected final ChangeEvent _Event = new ChangeEvent(this);

    /**
     * Compared against `TVMediator.MODE_TYPE_TV` and `TVMediator.MODE_TYPE_RADIO`; any other
     * value, the empty default included, routes calls to the games mediator.
     */
    protected String _FilterBoxModeType = "";

    /**
     * Toggled by the selection listener so that only some selection events reach
     * `doChannelSelectionLogic`.
     */
    private boolean _ChangeBegun = false;

    /**
     * Passed to the mediators to identify this box, and checked against
     * `WatchTVMediator.FILTER_TYPE_FAVORITES` when the popup opens.
     */
    private String _BoxType;

    /** Sort type used to build the channel display text */
    public static String _SortType =TVMediator.SORT_POPULAR;

    /**
     * Ticks every second once `startChannel` starts it, and stops itself when the channel is
     * broken or the countdown reaches zero.
     */
    private Timer _ReportAsBrokenTimer;

    private JPopupMenu _PopupMenu;

    JMenuItem _CountdownMenuItem;

    /**
     * Position of the countdown item in the popup menu, after the vote item at 0; both the menu
     * builders and the timer rely on this order.
     */
    private int _CountdownMenuIndex=1;

    /**
     * Seconds left before reporting is allowed; `startChannel` reloads it and the timer decrements
     * it.
     */
    private int _ReportAsBrokenCountDown = 0;

    private MainFrame _MainFrame;

    public JList getList()
    {
        return _List;
    }

    JComponent getComponent()
    {
        return this;
    }

    /**
     * `createListPanel` replaces `_List`, `_ListPane` and `_ListPanel`, so references to the old
     * list go stale after this call.
     */
    public void setList(List<Channel> filterList)
    {
        remove(_ListPanel);
        add(createListPanel(filterList), BorderLayout.CENTER);
        // On an empty list, `JList` ignores an index at or past its size, so nothing ends up
        // selected.
        _List.setSelectedIndex(0);
    }

    public Channel getSelectedValue()
    {
        return (Channel)_List.getSelectedValue();
    }

    //constructor
    public TVChannelFilterBox(List<Channel> chanelList,String modeType, String boxType, String sort, MainFrame mainFrame)
    {
        _MainFrame = mainFrame;

        _BoxType = boxType;
        _FilterBoxModeType = modeType;
        // The field is static, so the most recently built box sets the sort text used by every
        // box's renderer.
        _SortType = sort;

        setLayout(new BorderLayout());

        add(createListPanel(chanelList), BorderLayout.CENTER);

        // Each box has its own menu, whose handlers use this box's mode type.
        _PopupMenu = new JPopupMenu();
        // The three mode-dependent handlers below read `_FilterBoxModeType` when they fire, not
        // when they are built.
        JMenuItem VoteMenuItem = new JMenuItem(GUIMediator.getStringResource("VOTE_DIALOG_CAPTION"));
        VoteMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_TV))
                {
                    _MainFrame.getWatchTVMediator().voteOnSelection();
                }
                else if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_RADIO))
                {
                    _MainFrame.getRadioMediator().voteOnSelection();
                }
                else
                {
                    _MainFrame.getGamesMediator().voteOnSelection();
                }
            }
        });

        // Starts disabled with a placeholder label; the timer later rewrites its text and enables
        // it.
        _CountdownMenuItem = new JMenuItem("Waiting to Connect (Calculating Time...)");
        _CountdownMenuItem.setEnabled(false);
        _CountdownMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_TV))
                {
                    // A report is sent only once the mediator's channel timer is at or below zero;
                    // the item then disables itself so the report is not repeated.
                    if(_MainFrame.getWatchTVMediator().getCurrentChannelTimerValue() <= 0)
                    {
                        TVMediator.instance().reportStreamAsBroken();
                        _PopupMenu.getComponent(_CountdownMenuIndex).setEnabled(false);
                    }
                }
                else if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_RADIO))
                {
                    if(_MainFrame.getRadioMediator().getCurrentChannelTimerValue() <= 0)
                    {
                        TVMediator.instance().reportStreamAsBroken();
                        _PopupMenu.getComponent(_CountdownMenuIndex).setEnabled(false);
                    }
                }
                else
                {
                    if(_MainFrame.getGamesMediator().getCurrentChannelTimerValue() <= 0)
                    {
                        TVMediator.instance().reportStreamAsBroken();
                        _PopupMenu.getComponent(_CountdownMenuIndex).setEnabled(false);
                    }
                }
            }
        });

        JMenuItem SettingsMenuItem = new JMenuItem(GUIMediator.getStringResource("WATCHTV_SETTINGS_TITLE"));
        SettingsMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                TVMediator.instance().showSettingsDialog(_MainFrame);
            }
        });

        JMenuItem HelpMenuItem = new JMenuItem(GUIMediator.getStringResource("MENU_HELP_TITLE"));
        HelpMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Help always goes through the TV mediator, whatever this box's mode.
                _MainFrame.getWatchTVMediator().navigateHelp();
            }
        });

        JMenuItem AddToFavoritesMenuItem = new JMenuItem(GUIMediator.getStringResource("WATCHTV_ADD_TO_FAVORITES"));
        AddToFavoritesMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_TV))
                {
                    _MainFrame.getWatchTVMediator().addToFavorites();
                }
                else if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_RADIO))
                {
                    _MainFrame.getRadioMediator().addToFavorites();
                }
                else
                {
                    _MainFrame.getGamesMediator().addToFavorites();
                }

            }
        });
        // The two favorite items start disabled; the right-click handler enables exactly one of
        // them before showing the menu.
        AddToFavoritesMenuItem.setEnabled(false);

        JMenuItem DeleteFromFavoritesMenuItem = new JMenuItem(GUIMediator.getStringResource("WATCHTV_DELETE_FROM_FAVORITES"));
        DeleteFromFavoritesMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_TV))
                {
                    _MainFrame.getWatchTVMediator().deleteFromFavorites();
                }
                else if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_RADIO))
                {
                    _MainFrame.getRadioMediator().deleteFromFavorites();
                }
                else
                {
                    _MainFrame.getGamesMediator().deleteFromFavorites();
                }
            }
        });
        DeleteFromFavoritesMenuItem.setEnabled(false);

        JMenuItem AddURLMenuItem = new JMenuItem(GUIMediator.getStringResource("WATCHTV_ADD_URL"));
        AddURLMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                GUIMediator.openURL("http://www.streamportal.example/addstream.htm");
            }
        });

        // The resulting indices are vote 0, countdown 1, separator 2, settings 3, help 4,
        // add-favorite 5, delete-favorite 6, separator 7, add-URL 8; the hard-coded 5 and 6 in the
        // mouse handler depend on this order.
        _PopupMenu.add(VoteMenuItem);
        _PopupMenu.add(_CountdownMenuItem);
        _PopupMenu.addSeparator();
        _PopupMenu.add(SettingsMenuItem);
        _PopupMenu.add(HelpMenuItem);
        _PopupMenu.add(AddToFavoritesMenuItem);
        _PopupMenu.add(DeleteFromFavoritesMenuItem);
        _PopupMenu.addSeparator();
        _PopupMenu.add(AddURLMenuItem);

        // Counting works like this: if the timeout were 3, the ticks would show 2, 1 and then 0
        // seconds, and the fourth tick would enable "Report as Broken" and stop the timer.
        _ReportAsBrokenTimer= new javax.swing.Timer(1000, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // A broken channel takes priority over the countdown: the item is relabelled,
                // disabled and the timer stopped, whatever time remains.
                if(TVMediator.instance().isCurrentChannelBroken())
                {
                    if(_PopupMenu.getComponent(_CountdownMenuIndex) != null)
                        ((JMenuItem) _PopupMenu.getComponent(_CountdownMenuIndex)).setText("Channel Broken");
                    _ReportAsBrokenTimer.stop();
                    _PopupMenu.getComponent(_CountdownMenuIndex).setEnabled(false);
                }
                else if(_ReportAsBrokenCountDown == 0)
                {
                    // At zero the item becomes clickable; its handler still checks the mediator's
                    // own timer before reporting.
                    if(_PopupMenu.getComponent(_CountdownMenuIndex) != null)
                    {
                        ((JMenuItem) _PopupMenu.getComponent(_CountdownMenuIndex)).setText("Report as Broken");
                        _PopupMenu.getComponent(_CountdownMenuIndex).setEnabled(true);
                    }
                    _ReportAsBrokenTimer.stop();
                }
                else
                {
                    // Decrementing before setting the text makes the label show the seconds still
                    // left after this tick.
                    _ReportAsBrokenCountDown--;

                    if(_PopupMenu.getComponent(_CountdownMenuIndex) != null)
                        ((JMenuItem) _PopupMenu.getComponent(_CountdownMenuIndex)).setText("Waiting to Connect (" + _ReportAsBrokenCountDown + " seconds)");
                }
            }
        });
    }


    /**
     * Builds a fresh menu with the same items and order as the constructor, so index 1 is again
     * the countdown item. The timer and handlers read the `_PopupMenu` field, so they act on the
     * new menu from now on. The countdown text on the new item starts from the placeholder until
     * the timer's next tick.
     */
    public void rebuildChannelFilterBoxPopupMenu()
    {
        _PopupMenu = new JPopupMenu();
        JMenuItem VoteMenuItem = new JMenuItem(GUIMediator.getStringResource("VOTE_DIALOG_CAPTION"));
        VoteMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_TV))
                {
                    _MainFrame.getWatchTVMediator().voteOnSelection();
                }
                else if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_RADIO))
                {
                    _MainFrame.getRadioMediator().voteOnSelection();
                }
                else
                {
                    _MainFrame.getGamesMediator().voteOnSelection();
                }
            }
        });

        _CountdownMenuItem = new JMenuItem("Waiting to Connect (Calculating Time...)");
        _CountdownMenuItem.setEnabled(false);
        _CountdownMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_TV))
                {
                    if(_MainFrame.getWatchTVMediator().getCurrentChannelTimerValue() <= 0)
                    {
                        TVMediator.instance().reportStreamAsBroken();
                        _PopupMenu.getComponent(_CountdownMenuIndex).setEnabled(false);
                    }
                }
                else if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_RADIO))
                {
                    if(_MainFrame.getRadioMediator().getCurrentChannelTimerValue() <= 0)
                    {
                        TVMediator.instance().reportStreamAsBroken();
                        _PopupMenu.getComponent(_CountdownMenuIndex).setEnabled(false);
                    }
                }
                else
                {
                    if(_MainFrame.getGamesMediator().getCurrentChannelTimerValue() <= 0)
                    {
                        TVMediator.instance().reportStreamAsBroken();
                        _PopupMenu.getComponent(_CountdownMenuIndex).setEnabled(false);
                    }
                }
            }
        });

        JMenuItem SettingsMenuItem = new JMenuItem(GUIMediator.getStringResource("WATCHTV_SETTINGS_TITLE"));
        SettingsMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                TVMediator.instance().showSettingsDialog(_MainFrame);
            }
        });

        JMenuItem HelpMenuItem = new JMenuItem(GUIMediator.getStringResource("MENU_HELP_TITLE"));
        HelpMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                _MainFrame.getWatchTVMediator().navigateHelp();
            }
        });

        JMenuItem AddToFavoritesMenuItem = new JMenuItem(GUIMediator.getStringResource("WATCHTV_ADD_TO_FAVORITES"));
        AddToFavoritesMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_TV))
                {
                    _MainFrame.getWatchTVMediator().addToFavorites();
                }
                else if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_RADIO))
                {
                    _MainFrame.getRadioMediator().addToFavorites();
                }
                else
                {
                    _MainFrame.getGamesMediator().addToFavorites();
                }

            }
        });
        AddToFavoritesMenuItem.setEnabled(false);

        JMenuItem DeleteFromFavoritesMenuItem = new JMenuItem(GUIMediator.getStringResource("WATCHTV_DELETE_FROM_FAVORITES"));
        DeleteFromFavoritesMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_TV))
                {
                    _MainFrame.getWatchTVMediator().deleteFromFavorites();
                }
                else if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_RADIO))
                {
                    _MainFrame.getRadioMediator().deleteFromFavorites();
                }
                else
                {
                    _MainFrame.getGamesMediator().deleteFromFavorites();
                }
            }
        });
        DeleteFromFavoritesMenuItem.setEnabled(false);

        JMenuItem AddURLMenuItem = new JMenuItem(GUIMediator.getStringResource("WATCHTV_ADD_URL"));
        AddURLMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                GUIMediator.openURL("http://www.streamportal.example/addstream.htm");
            }
        });

        _PopupMenu.add(VoteMenuItem);
        _PopupMenu.add(_CountdownMenuItem);
        _PopupMenu.addSeparator();
        _PopupMenu.add(SettingsMenuItem);
        _PopupMenu.add(HelpMenuItem);
        _PopupMenu.add(AddToFavoritesMenuItem);
        _PopupMenu.add(DeleteFromFavoritesMenuItem);
        _PopupMenu.addSeparator();
        _PopupMenu.add(AddURLMenuItem);
    }


    /**
     * Centres the label in a panel with a fixed blue background; the label is added with a
     * horizontal weight of 1 so it takes all spare width.
     */
    protected JPanel createTitlePanel(JLabel aTitle)
    {
        aTitle.setHorizontalAlignment(JLabel.CENTER);

        JPanel aPanel = new JPanel();

        aPanel.setBackground(new Color(117, 142, 197));
        aPanel.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 5, 0, 0);

        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 1, 0, 1);
        aPanel.add(aTitle, c);

        c.anchor = GridBagConstraints.EAST;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;

        c.insets = new Insets(0, 0, 0, 5);

        // The maximum height is the icon height plus 4, so an icon height of 16 caps the panel at
        // 20 pixels, while the very large width lets the layout stretch it sideways.
        aPanel.setMaximumSize(new Dimension(9999999, CircularIcon.instance().getIconHeight() + 4));

        return aPanel;
    }

    protected JPanel addToPanel(JComponent aComponent, boolean isPrefs)
    {
        // A default `GridLayout` has one cell, so the wrapped component fills the whole panel; its
        // maximum and preferred sizes are copied so the wrapper sizes like the component.
        JPanel aPanel = new JPanel(new GridLayout());

        aPanel.add(aComponent);
        aPanel.setMaximumSize(aComponent.getMaximumSize());
        aPanel.setPreferredSize(aComponent.getPreferredSize());

        return aPanel;
    }

    /**
     * Detaches the shared renderer from whatever container it was last painted in, if any; it does
     * nothing when the renderer has no parent.
     */
    public static void clearRenderer()
    {
        Container aParent = ((Component)RENDERER).getParent();

        if (aParent != null)
        {
            aParent.remove((Component)RENDERER);
        }
    }

    /**
     * Clears the selection only when there is one, so no selection event fires when the list is
     * already unselected.
     */
    public void setUnselected()
    {
        if (!_List.isSelectionEmpty())
        {
            _List.clearSelection();
        }
    }

    /**
     * Rebuilds the list, its scroll pane and wrapper, and attaches fresh listeners, because the
     * new `JList` carries none from the old one.
     */
    private Component createListPanel(List<Channel> channelList)
    {
        _List = initializeList(channelList);
        _List.setBackground(WatchTVMediator.GRAY_51);
        _List.setForeground(Color.white);
        _List.setSelectionBackground(WatchTVMediator.FILTERBOX_SELECTION_COLOR);

        _ListPane = new JScrollPane(_List);
        _ListPane.setBackground(WatchTVMediator.GRAY_51);
        _ListPanel = addToPanel(_ListPane, false);

        // Every list gets the shared static renderer, which draws each row from `Channel` data and
        // the static `_SortType`.
        _List.setCellRenderer(RENDERER);

        _List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Selection logic runs only for an adjusting event that arrives while the flag is false. A
        // mouse press on a row (adjusting) sets the flag and runs the logic, and the following
        // non-adjusting event clears it and returns. During a drag, adjusting events alternate
        // between running and skipping.
        _List.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent aEvent)
            {
                //when a change is only a 'change', not an actual selection or deselection:
                if (!_ChangeBegun && aEvent.getValueIsAdjusting())
                {
                    _ChangeBegun = true;
                }
                else
                {
                    _ChangeBegun = false;
                }

                // Events that leave the flag false end here without touching playback.
                if (!_ChangeBegun )
                {
                    return;
                }

                doChannelSelectionLogic();
            }
        });

        // Only the release is handled, so the menu appears after the button comes up.
        _List.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent e)
            {
                // Where the toolkit flags the press as the trigger (X11), the release still
                // carries the right button.
                if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
                {
                    // Selects the row nearest the click point; `locationToIndex` gives -1 only
                    // when the list has no rows.
                    _List.setSelectedIndex(_List.locationToIndex(e.getPoint()));
                    if(_List.getSelectedIndex() != -1)
                    {
                        // Runs the selection logic directly, since a programmatic selection does
                        // not go through the same press-driven path as a left-click.
                        doChannelSelectionLogic();

                        ((JMenuItem)_PopupMenu.getComponent(5)).setEnabled(false);
                        ((JMenuItem)_PopupMenu.getComponent(6)).setEnabled(false);

                        // Either the add item (index 5) or the delete item (index 6) ends up
                        // enabled. A favorites box always offers delete, and any other box offers
                        // add only when the selected channel is not yet a favorite for this mode.
                        if(_BoxType.equals(WatchTVMediator.FILTER_TYPE_FAVORITES))
                        {
                            ((JMenuItem)_PopupMenu.getComponent(6)).setEnabled(true);
                        }
                        else if(!TVMediator.instance().getDoesFavoriteExist(((Channel)_List.getSelectedValue()).getID(),_FilterBoxModeType))
                        {
                            ((JMenuItem)_PopupMenu.getComponent(5)).setEnabled(true);
                        }
                        else
                        {
                            ((JMenuItem)_PopupMenu.getComponent(6)).setEnabled(true);
                        }

                        // The menu is shown at the click point relative to the list, and only when
                        // a row is selected.
                        _PopupMenu.show(_List,e.getX(),e.getY());
                    }
                }
            }

        });



        // Setting the border here means each rebuild reapplies the same raised-and-lowered bevel
        // border to this box.
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), BorderFactory.createLoweredBevelBorder()));
        _ListPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        return _ListPanel;
    }

    /**
     * Hands the channel to the mediator for the current mode, then resets the countdown item and
     * restarts the countdown from `WatchTVMediator.CHANNEL_BROKEN_TIMEOUT`.
     */
    private void startChannel(Channel channel)
    {
        if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_TV))
        {
            _MainFrame.getWatchTVMediator().startChannelPlaying(channel);
        }
        else if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_RADIO))
        {
            _MainFrame.getRadioMediator().startChannelPlaying(channel);
        }
        else
        {
            _MainFrame.getGamesMediator().startChannelPlaying(channel);
        }

        ((JMenuItem) _PopupMenu.getComponent(_CountdownMenuIndex)).setText("Waiting to Connect (Calculating Time...)");
        // Disabling the item before the timer runs means reporting is impossible until the
        // countdown reaches zero.
        _PopupMenu.getComponent(_CountdownMenuIndex).setEnabled(false);

        _ReportAsBrokenCountDown = WatchTVMediator.CHANNEL_BROKEN_TIMEOUT;
        _ReportAsBrokenTimer.start();
    }

    //initializes the channelList list, returns a jlist
    private JList initializeList(List<Channel> channelList)
    {
        // Copies the channels into an array in iteration order, so row i of the list is the i-th
        // channel; an empty list gives an empty `JList`.
        Channel[] Data = new Channel[channelList.size()];

        int i = 0;

        for (Channel Item : channelList)
        {
            Data[i] = Item;

            i++;
        }

        JList list = new JList(Data);

        return list;
    }

    /**
     * The steps run in order: show the wait cursor, disable the other boxes and buttons for this
     * mode, update the favorite buttons, then start or switch playback. The `finally` block
     * restores the default cursor even if a mediator call throws.
     */
    private void doChannelSelectionLogic()
    {
        try
        {
            Cursor WaitCursor = new Cursor(Cursor.WAIT_CURSOR);
            GUIMediator.instance().getAppFrame().setCursor(WaitCursor);

            if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_TV))
            {
                // The mediators receive both the mode and this box's type, so they can tell which
                // sibling boxes to disable.
                _MainFrame.getWatchTVMediator().disableOtherFilterBoxByType(_FilterBoxModeType, _BoxType);
                _MainFrame.getWatchTVMediator().disableRequiredButtons(_BoxType);
            }
            else if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_RADIO))
            {
                _MainFrame.getRadioMediator().disableOtherFilterBoxByType(_FilterBoxModeType, _BoxType);
                _MainFrame.getRadioMediator().disableRequiredButtons(_BoxType);
            }
            else
            {
                _MainFrame.getGamesMediator().disableOtherFilterBoxByType(_FilterBoxModeType, _BoxType);
                _MainFrame.getGamesMediator().disableRequiredButtons(_BoxType);
            }


            // With no selected row, only the disabling above takes effect and playback is left as
            // is.
            if(_List.getSelectedIndex() != -1)
            {
                Channel SelectedChannel = (Channel)_List.getSelectedValue();

                //Checks to see if the channel is a favorite and marks the appropriate button enabled
                if(TVMediator.instance().getDoesFavoriteExist(SelectedChannel.getID(),_FilterBoxModeType))
                {
                    // Only the favorite case is handled here: add is disabled and delete enabled
                    // for the mediator of this mode.
                    if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_TV))
                    {
                        _MainFrame.getWatchTVMediator().setAddToFavoritesButton(false);
                        _MainFrame.getWatchTVMediator().setDeleteFromFavoritesButton(true);
                    }
                    else if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_RADIO))
                    {
                        _MainFrame.getRadioMediator().setAddToFavoritesButton(false);
                        _MainFrame.getRadioMediator().setDeleteFromFavoritesButton(true);
                    }
                    else
                    {
                        _MainFrame.getGamesMediator().setAddToFavoritesButton(false);
                        _MainFrame.getGamesMediator().setDeleteFromFavoritesButton(true);
                    }
                }

                //This handles the playback control
                if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_TV))
                {
                    WatchTVMediator aWTVMediator = _MainFrame.getWatchTVMediator();

                    // With nothing playing, the channel starts and the view's buttons are enabled;
                    // with a different channel playing, that one is stopped first. Picking the
                    // channel already playing does nothing, so a re-click does not restart the
                    // stream or the countdown.
                    if(aWTVMediator.getCurrentlySelectedChannel() == null)
                    {
                        startChannel(SelectedChannel);

                        aWTVMediator.enableButtonBasedOnChannelSelection();
                    }
                    else if(SelectedChannel.getID() != aWTVMediator.getCurrentlySelectedChannel().getID())
                    {
                        // Stopping before starting keeps two channels from playing at once; the
                        // button-enabling step is skipped because buttons were already enabled for
                        // the earlier channel.
                        aWTVMediator.stopChannelPlaying();

                        startChannel(SelectedChannel);
                    }
                }
                else if(_FilterBoxModeType.equals(TVMediator.MODE_TYPE_RADIO))
                {
                    RadioMediator aRadioMediator = _MainFrame.getRadioMediator();

                    if(aRadioMediator.getCurrentlySelectedChannel() == null)
                    {
                        startChannel(SelectedChannel);

                        aRadioMediator.enableButtonBasedOnChannelSelection();
                    }
                    else if(SelectedChannel.getID() != aRadioMediator.getCurrentlySelectedChannel().getID())
                    {
                        aRadioMediator.stopChannelPlaying();

                        startChannel(SelectedChannel);
                    }
                }
                else
                {
                    GamesMediator aGamesMediator = _MainFrame.getGamesMediator();

                    if(aGamesMediator.getCurrentlySelectedChannel() == null)
                    {
                        startChannel(SelectedChannel);

                        aGamesMediator.enableButtonBasedOnChannelSelection();
                    }
                    else if(SelectedChannel.getID() != aGamesMediator.getCurrentlySelectedChannel().getID())
                    {
                        aGamesMediator.stopChannelPlaying();

                        startChannel(SelectedChannel);
                    }
                }
            }
        }
        finally
        {
            // A new default cursor is set on the application frame rather than restoring a saved
            // one.
            Cursor NormalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
            GUIMediator.instance().getAppFrame().setCursor(NormalCursor);
        }
    }

    /**
     * Returns itself, reconfigured, for every cell of every list that uses it, as
     * `DefaultListCellRenderer` does.
     */
    private static class Renderer extends DefaultListCellRenderer
    {
        private static final long serialVersionUID = -1042753531856642295L;

        Renderer()
        {
        }

        public Component getListCellRendererComponent(JList aList, Object aValue, int aIdx, boolean aIsSelect, boolean cellHasFocus)
        {
            // A row is bold only when the list carries a `MATCH_IDX` value equal to that row's
            // index.
            Integer MatchIdx = (Integer) aList.getClientProperty(MATCH_IDX);
            boolean Match = (MatchIdx != null) && (aIdx == MatchIdx.intValue());

            setComponentOrientation(aList.getComponentOrientation());

            if (aIsSelect)
            {
                //highlighted
                if (Match)
                {
                    // Selected rows are opaque so the list's selection background shows;
                    // unselected rows are transparent and let the list background show through.
                    setFont(UIManager.getFont("Table.font.bold"));
                }
                else
                {
                    setFont(UIManager.getFont("Table.font"));
                }

                setOpaque(true);
                setBackground(aList.getSelectionBackground());
                setForeground(aList.getSelectionForeground());
            }
            else
            {
                //normal state
                if (Match)
                {
                    setFont(UIManager.getFont("Table.font.bold"));
                    setForeground(aList.getForeground());
                }
                else
                {
                    setFont(UIManager.getFont("Table.font"));
                    setForeground(aList.getForeground());
                }

                setOpaque(false);
            }

            Channel aChannel = (Channel)aValue;

            // Each value is cast to `Channel`, so the list must hold only channels.
            setIcon(aChannel.getIcon());

            // Falls back to the popular sort when the shared static field holds null.
            String SortType = _SortType;

            if (SortType == null)
            {
                SortType = TVMediator.SORT_POPULAR;
            }

            setText(aChannel.getDisplayText(SortType));

            // An empty comment gives a null tooltip, so no tooltip is shown for that row.
            if(aChannel.getComment().equals(""))
            {
                setToolTipText(null);
            }
            else
            {
                setToolTipText(aChannel.getComment());
            }

            // Because this runs after the selection branches, row text is white in every state.
            setForeground(Color.white);

            setEnabled(aList.isEnabled());
            // The focused cell gets the look-and-feel focus border and all other cells get the
            // inherited empty border.
            setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

            return this;
        }

    }
}
