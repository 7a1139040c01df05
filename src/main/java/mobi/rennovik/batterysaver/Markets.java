package mobi.rennovik.batterysaver;

/**
 * App markets, each with the link to an app's page.
 */
public enum Markets {
	google("market://details?id=");

	private final String linkPrefix;

	Markets(String linkPrefix) {
		this.linkPrefix = linkPrefix;
	}

	public String getUpdateLink(String packageName) {
		return linkPrefix + packageName;
	}
}
