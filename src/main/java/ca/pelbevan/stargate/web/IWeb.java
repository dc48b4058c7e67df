/*
 * Declares the web facade. FileDownloaderThread calls its downloadFile with a full URL and a local
 * path and treats true as success. The other methods fetch caches and lists, or submit votes and
 * ranking data, and most of them take the client guid.
 */
package ca.pelbevan.stargate.web;

import ca.pelbevan.stargate.entities.ChannelCache;
import ca.pelbevan.stargate.entities.CountryCache;
import ca.pelbevan.stargate.entities.InfoPageData;
import ca.pelbevan.stargate.entities.PTBoatCache;
import ca.pelbevan.stargate.entities.TVGenreCache;
import ca.pelbevan.stargate.entities.TVVote;
import ca.pelbevan.stargate.entities.TemplateCache;
import ca.pelbevan.stargate.entities.UpgradeCache;

import java.util.List;

public interface IWeb
{
  public PTBoatCache getPTBoatCache(String guid);
  public boolean downloadFile(String url, String fullyQualifiedName);
  public TemplateCache getTemplateCache(String templateVersion, String mode, String guid);
  public ChannelCache getChannelList(String country, String province, String genre, String subgenre, String location, String guid, boolean getCountries);
  public void submitRankingData(String genre, String rankingData);
  public TVGenreCache getTVGenreCache(String guid);
  public List<String> getSubGenreList(String genre);
  public CountryCache getCountryCache(String guid);
  public List<String> getLocationCache(String country);
  public void voteOnChannel(String guid, TVVote vote);
  public UpgradeCache getUpgradeCache(String guid);
  public InfoPageData getInfoPageData(String guid, String url, long time);
}
