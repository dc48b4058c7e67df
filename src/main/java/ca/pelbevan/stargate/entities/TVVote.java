/*
 * Holder for a vote's ID, quality and rating strings, which are set once in the constructor and
 * have no setters.
 */
package ca.pelbevan.stargate.entities;

public class TVVote {
	
	private String _ID;
	private String _Quality;
	private String _Rating;
	
	public TVVote(String id, String quality, String rating) {
		
		_ID = id;
		_Quality = quality;
		_Rating = rating;
		
	}

    public String getID() {
        return _ID;
    }

    public String getQuality() {
        return _Quality;
    }

    public String getRating() {
        return _Rating;
    }

}
