/*
 * Reports whether cached and remote ad configs produced any entries.
 */
package mobi.rennovik.ads.config;

public interface AdsConfigListener {

	void remoteDataConfigured(boolean success);
	void cacheDataConfigured(boolean success);

}
