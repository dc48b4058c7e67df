package ca.pelbevan.stargate.entities;

import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.ui.swing.ChannelIcon;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Channel implements Serializable
{
    /**
     * A fixed serialVersionUID lets stored channels be read back after a recompile, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -3751645671014034767L;

    private long _ID;
    private String _Name;
    private String _ImageName;
    private boolean _IsFree;
    private long _TemplateID;
    private String _QualityScore;
    private long _VoteCount;
    private String _Rating;
    /**
     * The constructor stores the caller's map object itself rather than a copy, so later changes
     * made through either reference are seen by both.
     */
    private Map<String,String> _PropertyMap = new HashMap<String,String>();
    /**
     * Transient, so it is not written when the channel is serialized and is null after reading one
     * back until setImageName rebuilds it.
     */
    private transient ChannelIcon _Icon = null;
    private String _Comment;

    public Channel(long id, String name, String imageName, boolean isFree, long templateId, String qualityScore, long voteCount, String comment, String rating, Map<String, String> propertyMap )
    {
        _ID = id;
        _Name = name;
        _ImageName = imageName;
        _IsFree = isFree;
        _TemplateID = templateId;
        // ProtectQualityScore calls trim on the argument, so qualityScore must not be null here.
        _QualityScore = ProtectQualityScore(qualityScore);
        _VoteCount = voteCount;
        _Comment = ProtectComment(comment);
        _Rating = rating;

        _PropertyMap = propertyMap;

        _Icon = new ChannelIcon(imageName);
    }

    /**
     * Leaves every field at its default: null strings, zero numbers, an empty property map and no
     * icon.
     */
    public Channel()
    {
    }

    public ChannelIcon getIcon()
    {
        return _Icon;
    }

    public String getName()
    {
        return _Name;
    }

    public void setName(String name)
    {
        _Name = name;
    }

    public long getID()
    {
        return _ID;
    }

    public void setID(long id)
    {
        _ID = id;
    }

    public String getImageName()
    {
        return _ImageName;
    }

    public void setImageName(String imageName)
    {
        _ImageName = imageName;
        // The icon is built only when none exists yet, so a later call on a channel that already
        // has an icon keeps the existing one.
        if (_Icon == null)
        {
            _Icon = new ChannelIcon(imageName);
        }
    }

    public boolean isFree()
    {
        return _IsFree;
    }

    public void setIsFree(boolean isFree)
    {
        _IsFree = isFree;
    }

    public long getTemplateID()
    {
        return _TemplateID;
    }

    public void setTemplateID(long templateId)
    {
        _TemplateID = templateId;
    }

    public String getQualityScore()
    {
        return _QualityScore;
    }

    public void setQualityScore(String qualityScore)
    {
        _QualityScore = ProtectQualityScore(qualityScore);
    }

    public long getVoteCount()
    {
        return _VoteCount;
    }

    public void setVoteCount(long voteCount)
    {
        _VoteCount = voteCount;
    }

    public String getRating()
    {
        return _Rating;
    }

    public void setRating(String rating)
    {
        _Rating = rating;
    }

    public String getProperty(String key)
    {
        return _PropertyMap.get(key);
    }

    public void addProperty(String key, String value)
    {
        _PropertyMap.put(key,value);
    }

    public Map<String, String> getProperties()
    {
            // Returns the map this channel uses, so changes made through it change the channel.
            return _PropertyMap;
    }

    public void setComment(String comment)
    {
            _Comment = ProtectComment(comment);
    }

    public String getComment()
    {
            return _Comment;
    }

    public String getDisplayText(String sortType)
    {
        String DisplayText = "";
        String starsName = TVMediator.instance().getQualityStarsImageName(_QualityScore);

        File starsFile = new File(".");

        String ImagePath = "file:///"+starsFile.getAbsolutePath().substring(0, starsFile.getAbsolutePath().length()-1)+"resource/"+starsName;

        // sortType must not be null. Vote sorting shows the vote count and rating; every other
        // sort type shows the stars image and rating.
        if (sortType.equals(TVMediator.SORT_VOTE))
        {
            DisplayText = "<html>"+"<body>"+_Name +"<br>" + "Votes: "+_VoteCount+" Rating: "+_Rating+"</body></html>";
        }
        else
        {
            DisplayText = "<html>"+"<body>"+_Name +"<br>" + "<img src='" + ImagePath+"'>"+"&nbsp;&nbsp;Rating: "+_Rating+"</body></html>";
        }

        return DisplayText;
    }

    /**
     * Only the string fields and the property entries change; the id, template id, vote count and
     * free flag stay as they are. Calling it twice applies stringToHex twice.
     */
    public Channel obfuscate()
    {
        TVMediator Util = TVMediator.instance();

        _Name = Util.stringToHex(_Name);
        _ImageName = Util.stringToHex(_ImageName);
        _QualityScore = Util.stringToHex(_QualityScore);
        _Rating = Util.stringToHex(_Rating);
        _Comment = Util.stringToHex(_Comment);

        Set<String> keySet = _PropertyMap.keySet();

        // A new map is built because the keys themselves are rewritten, and keys of an existing
        // map cannot be changed in place.
        Map<String,String> obfuscatedMap = new HashMap<String,String>();

        for (String key : keySet)
        {
            obfuscatedMap.put(Util.stringToHex(key), Util.stringToHex(_PropertyMap.get(key)));
        }

        _PropertyMap = obfuscatedMap;

        return this;
    }

    public Channel deobfuscate()
    {
        TVMediator Util = TVMediator.instance();

        _Name = Util.hexToString(_Name);
        // Goes through setImageName rather than assigning the field, so that a transient icon left
        // null by deserialization is rebuilt from the decoded name.
        setImageName(Util.hexToString(_ImageName));
        _QualityScore = Util.hexToString(_QualityScore);
        _Rating = Util.hexToString(_Rating);
        _Comment = Util.hexToString(_Comment);

        Set<String> keySet = _PropertyMap.keySet();

        Map<String,String> obfuscatedMap = new HashMap<String,String>();

        for (String key : keySet)
        {
            obfuscatedMap.put(Util.hexToString(key), Util.hexToString(_PropertyMap.get(key)));
        }

        _PropertyMap = obfuscatedMap;

        return this;
    }

    private String ProtectComment(String comment)
    {
        if (comment == null)
        {
            comment = "";
        }

        comment = comment.trim();
        return comment;
    }

    /**
     * A blank or whitespace-only score such as "  " becomes "0", so that QualityComparator's
     * Double.parseDouble always gets a number. Any other value is kept exactly as given,
     * untrimmed.
     */
    private String ProtectQualityScore(String qualityScore)
    {
        if (qualityScore.trim().equals(""))
        {
            qualityScore = "0";
        }

        return qualityScore;
    }
}
