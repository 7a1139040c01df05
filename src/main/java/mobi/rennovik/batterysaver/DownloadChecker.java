/*
 * Declares an empty class with no members.
 */
package mobi.rennovik.batterysaver;

public class DownloadChecker {
}
