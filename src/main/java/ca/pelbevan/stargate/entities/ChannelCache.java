/*
 * Keeps a list of channels in the popularity order supplied by setPopularitySortedList, and
 * derives four other orders from it: alphabetical, by votes, by quality and by rating. Each
 * derived list is built only when first asked for, by copying the popularity list and sorting the
 * copy with one of the inner comparators, and is then reused. An empty derived list marks that
 * order as not yet built. setPopularitySortedList resets all four derived lists to empty, so the
 * next request sorts the new data. A template version id string is carried alongside, defaulting
 * to "0".
 */
package ca.pelbevan.stargate.entities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChannelCache
{
    private class AlphaComparator implements Comparator<Channel>
    {
        /**
         * Compares names after lowercasing them, so "abc" and "ABC" are equal; names must not be
         * null.
         */
        public int compare(Channel first, Channel second)
        {
            return first.getName().toLowerCase().compareTo(second.getName().toLowerCase());
        }
    }

    private class QualityComparator implements Comparator<Channel>
    {
        /**
         * Parses both score strings as doubles and puts the higher score first: 4.5 against 3.0
         * returns -1, so 4.5 sorts ahead. A score that does not parse throws NumberFormatException
         * out of the sort.
         */
        public int compare(Channel first, Channel second)
        {
            double doubleFirst = Double.parseDouble(first.getQualityScore());
            double doubleSecond = Double.parseDouble(second.getQualityScore());

            if (doubleFirst < doubleSecond)
            {
                return 1;
            }
            else if (doubleFirst > doubleSecond)
            {
                return -1;
            }
            else
            {
                return 0;
            }
        }
    }

    private class RatingComparitor implements Comparator<Channel>
    {
        /**
         * A rating of "nr", in any case, sorts after every other rating; other ratings sort by
         * their lowercase text, so "PG", "nr", "G" becomes G, PG, nr.
         */
        public int compare(Channel first, Channel second)
        {
            if (first.getRating().toLowerCase().equals("nr") & second.getRating().toLowerCase().equals("nr"))
            {
                return 0;
            }
            else if (second.getRating().toLowerCase().equals("nr"))
            {
                return -1;
            }
            else if (first.getRating().toLowerCase().equals("nr"))
            {
                return 1;
            }

            return first.getRating().toLowerCase().compareTo(second.getRating().toLowerCase());
        }
    }

    private class VoteComparator implements Comparator<Channel>
    {
        /**
         * Higher vote counts come first: 10 against 3 returns -1. Comparing the values rather than
         * subtracting them avoids overflow with large long counts.
         */
        public int compare(Channel first, Channel second)
        {
             if (first.getVoteCount() < second.getVoteCount())
             {
                return 1;
             }
             else if (first.getVoteCount() > second.getVoteCount())
             {
                 return -1;
             }
             else
             {
                 return 0;
             }
        }
    }

    /**
     * The source of every derived order; it is stored exactly as set, without a copy.
     */
    List<Channel> _PopularitySortedList;
    List<Channel> _AlphaSortedList;
    List<Channel> _VoteSortedList;
    List<Channel> _QualitySortedList;
    List<Channel> _RatingSortedList;

    String _TemplateVersionID = "0";


    /** Creates a new instance of ChannelCache */
    public ChannelCache()
    {
        _PopularitySortedList = new ArrayList<Channel>();
        _AlphaSortedList = new ArrayList<Channel>();
        _VoteSortedList = new ArrayList<Channel>();
        _QualitySortedList = new ArrayList<Channel>();
        _RatingSortedList = new ArrayList<Channel>();
    }

    public List<Channel> getPopularitySortedList()
    {
            return _PopularitySortedList;
    }

    public String getTemplateVersionID()
    {
        return _TemplateVersionID;
    }

    public void setTemplateVersionId(String templateID)
    {
        _TemplateVersionID = templateID;
    }

    public List<Channel> getAlphaSortedList()
    {
        // Collections.sort is stable, so channels that compare equal keep their popularity order.
        // While the popularity list is empty, this check finds an empty list on every call and
        // repeats the (empty) work.
        if (_AlphaSortedList.isEmpty())
        {
            _AlphaSortedList = new ArrayList<Channel>();
            // add items from the popularity list
            for (Channel aChannel : _PopularitySortedList)
            {
                _AlphaSortedList.add(aChannel);
            }

            Collections.sort(_AlphaSortedList, new AlphaComparator());
        }

        return _AlphaSortedList;
    }

    public List<Channel> getVoteSortedList()
    {
        // Built and cached in the same way as the alphabetical list, but ordered by
        // VoteComparator.
        if (_VoteSortedList.isEmpty())
        {
            _VoteSortedList = new ArrayList<Channel>();
            // add items from the popularity list
            for (Channel aChannel : _PopularitySortedList)
            {
                _VoteSortedList.add(aChannel);
            }

            Collections.sort(_VoteSortedList, new VoteComparator());
        }

        return _VoteSortedList;
    }

    public List<Channel> getQualitySortedList()
    {
        // Built and cached in the same way, ordered by QualityComparator; every channel's quality
        // score must parse as a number.
        if (_QualitySortedList.isEmpty())
        {
            _QualitySortedList = new ArrayList<Channel>();
            // add items from the popularity list
            for (Channel aChannel : _PopularitySortedList)
            {
                _QualitySortedList.add(aChannel);
            }

            Collections.sort(_QualitySortedList, new QualityComparator());
        }

        return _QualitySortedList;
    }

    public List<Channel> getRatingSortedList()
    {
        // Unlike the other getters, this fills the existing list, which is known to be empty at
        // this point.
        if (_RatingSortedList.isEmpty())
        {
            // add items from the popularity list
            for (Channel aChannel : _PopularitySortedList)
            {
                _RatingSortedList.add(aChannel);
            }

            Collections.sort(_RatingSortedList, new RatingComparitor());
        }

        return _RatingSortedList;
    }

    /**
     * Stores the caller's list as the new source.
     */
    public void setPopularitySortedList(List<Channel> popularityList)
    {
            _PopularitySortedList = popularityList;
            // The other orders are sorted again from the new list when next asked for.
            _AlphaSortedList = new ArrayList<Channel>();
            _VoteSortedList = new ArrayList<Channel>();
            _QualitySortedList = new ArrayList<Channel>();
            _RatingSortedList = new ArrayList<Channel>();
    }

    public int getCacheSize()
    {
        // Counts the popularity list; the derived lists hold the same channels once built.
        return _PopularitySortedList.size();
    }
}
