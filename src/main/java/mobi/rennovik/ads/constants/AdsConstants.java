/*
 * Declares an interface that currently has no constants or methods.
 */
package mobi.rennovik.ads.constants;

public interface AdsConstants {

}
